// Stand-in for com.google.tts.TextToSpeechBeta (the eyes-free TTS library, which can't be had):
// hands every call on to the platform's android.speech.tts.TextToSpeech.
package com.google.tts;

import android.content.Context;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class TextToSpeechBeta {

	/** Told once whether the engine started. */
	public interface OnInitListener {
		/**
		 * status 0 (SUCCESS) or -1 (ERROR); version is the library's, 0 for the platform engine.
		 */
		void onInit(int status, int version);
	}

	/** Told when an utterance spoken with an "utteranceId" parameter has ended. */
	public interface OnUtteranceCompletedListener {
		void onUtteranceCompleted(String utteranceId);
	}

	private final Context context;
	private final TextToSpeech tts;

	public TextToSpeechBeta(Context context, OnInitListener listener) {
		this.context = context;
		this.tts = new TextToSpeech(context, new BetaInitAdapter(listener));
	}

	/** params: "streamType", "utteranceId" (the platform's Engine keys). */
	public int speak(String text, int queueMode, HashMap<String, String> params) {
		return tts.speak(text, queueMode, params);
	}

	public int stop() {
		return tts.stop();
	}

	public void shutdown() {
		tts.shutdown();
	}

	/** 1.0 is the normal pace. */
	public int setSpeechRate(float rate) {
		return tts.setSpeechRate(rate);
	}

	/** The platform's result: -1 missing data, -2 not supported, 0 and up available. */
	public int setLanguage(Locale locale) {
		return tts.setLanguage(locale);
	}

	/**
	 * True when the user set the engine's own rate and language to override the app's (the
	 * system setting "tts_use_defaults").
	 */
	public boolean areDefaultsEnforcedExtended() {
		return Settings.Secure.getInt(context.getContentResolver(), "tts_use_defaults", 0) == 1;
	}

	public int setOnUtteranceCompletedListener(OnUtteranceCompletedListener listener) {
		return tts.setOnUtteranceProgressListener(new BetaProgressAdapter(listener));
	}
}
