// Part of the speech SDK stand-in (see g): passes the platform engine's start to the a_2 listener
// (code 0 when it started).
package com.iflytek.cloud;

import android.speech.tts.TextToSpeech;

final class SynthInitAdapter implements TextToSpeech.OnInitListener {
	private final a_2 listener;

	SynthInitAdapter(a_2 listener) {
		this.listener = listener;
	}

	@Override
	public void onInit(int status) {
		// TextToSpeech.SUCCESS is 0, the code the SDK reports for success.
		if (listener != null) {
			listener.onInit(status);
		}
	}
}
