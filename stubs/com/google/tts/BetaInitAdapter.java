// Part of the TextToSpeechBeta stand-in: passes the platform engine's start to the library's
// listener.
package com.google.tts;

import android.speech.tts.TextToSpeech;

final class BetaInitAdapter implements TextToSpeech.OnInitListener {
	private final TextToSpeechBeta.OnInitListener listener;

	BetaInitAdapter(TextToSpeechBeta.OnInitListener listener) {
		this.listener = listener;
	}

	@Override
	public void onInit(int status) {
		if (listener != null) {
			listener.onInit(status, 0);
		}
	}
}
