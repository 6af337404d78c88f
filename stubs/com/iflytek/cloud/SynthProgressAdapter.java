// Part of the speech SDK stand-in (see g): passes the platform engine's reports on the sentence
// being spoken to g's listener; reports on a sentence that was stopped or replaced are dropped.
package com.iflytek.cloud;

import android.speech.tts.UtteranceProgressListener;

final class SynthProgressAdapter extends UtteranceProgressListener {
	private final g synth;

	SynthProgressAdapter(g synth) {
		this.synth = synth;
	}

	private boolean current(String utteranceId) {
		return utteranceId != null && utteranceId.equals(synth.utteranceId) && synth.listener != null;
	}

	@Override
	public void onStart(String utteranceId) {
		if (current(utteranceId)) {
			synth.listener.onSpeakBegin();
		}
	}

	@Override
	public void onDone(String utteranceId) {
		if (current(utteranceId)) {
			synth.utteranceId = null;
			synth.listener.onCompleted(null);
		}
	}

	@Override
	public void onError(String utteranceId) {
		onError(utteranceId, -1);
	}

	@Override
	public void onError(String utteranceId, int errorCode) {
		if (current(utteranceId)) {
			synth.utteranceId = null;
			synth.listener.onCompleted(new SpeechError(errorCode, "speech engine error"));
		}
	}
}
