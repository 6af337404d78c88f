// Part of the TextToSpeechBeta stand-in: reports the end of each utterance to the library's
// listener (an utterance that fails ends too).
package com.google.tts;

import android.speech.tts.UtteranceProgressListener;

final class BetaProgressAdapter extends UtteranceProgressListener {
	private final TextToSpeechBeta.OnUtteranceCompletedListener listener;

	BetaProgressAdapter(TextToSpeechBeta.OnUtteranceCompletedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStart(String utteranceId) {
	}

	@Override
	public void onDone(String utteranceId) {
		listener.onUtteranceCompleted(utteranceId);
	}

	@Override
	public void onError(String utteranceId) {
		listener.onUtteranceCompleted(utteranceId);
	}
}
