// Stand-in for com.iflytek.cloud.g (the obfuscated SpeechSynthesizer of the speech SDK, which
// can't be had): speaks through the platform's android.speech.tts.TextToSpeech. The parameters
// "speed" (1..200, 50 being the normal pace) and "voice_name" (the name of a voice of the
// platform engine) are applied before each sentence; "engine_type" is kept but the platform
// engine is the only one. The platform engine can't pause, so pausing stops the sentence and
// resuming speaks it again from its start.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class g {
	final TextToSpeech tts;
	private final Map<String, String> params = new HashMap<String, String>();
	/** Listener of the sentence being spoken. */
	l listener;
	/** Id of the sentence being spoken; null when none is, so late reports are dropped. */
	volatile String utteranceId;
	private String text;
	private int count;

	private g(Context context, a_2 initListener) {
		tts = new TextToSpeech(context, new SynthInitAdapter(initListener));
		tts.setOnUtteranceProgressListener(new SynthProgressAdapter(this));
	}

	/**
	 * Makes a synthesizer; initListener hears, later, whether the engine started.
	 */
	public static g a(Context context, a_2 initListener) {
		return new g(context, initListener);
	}

	/** Sets a parameter ("speed", "voice_name", "engine_type"); applied from the next sentence. */
	public void a(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Speaks text in place of whatever is being spoken; listener hears of its begin and end.
	 * Returns the platform's result (0 when the sentence was queued).
	 */
	public int a(String text, l listener) {
		this.listener = listener;
		this.text = text;
		return speak();
	}

	/** Pauses: the sentence stops and c() speaks it again. */
	public void b() {
		utteranceId = null;
		tts.stop();
		if (listener != null) {
			listener.onSpeakPaused();
		}
	}

	/** Resumes after b(): the sentence is spoken again from its start. */
	public void c() {
		if (text == null) {
			return;
		}
		if (listener != null) {
			listener.onSpeakResumed();
		}
		speak();
	}

	/** Stops speaking. */
	public void d() {
		utteranceId = null;
		tts.stop();
	}

	/** Releases the engine; the synthesizer is not used again. */
	public void e() {
		utteranceId = null;
		tts.shutdown();
	}

	private int speak() {
		String speed = params.get("speed");
		if (speed != null) {
			tts.setSpeechRate(Integer.parseInt(speed) / 50f);
		}
		String voiceName = params.get("voice_name");
		if (voiceName != null) {
			Set<Voice> voices = tts.getVoices();
			if (voices != null) {
				for (Voice voice : voices) {
					if (voice.getName().equalsIgnoreCase(voiceName)) {
						tts.setVoice(voice);
						break;
					}
				}
			}
		}
		String id = "xf" + (++count);
		utteranceId = id;
		int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), id);
		if (result != TextToSpeech.SUCCESS) {
			utteranceId = null;
			if (listener != null) {
				listener.onCompleted(new SpeechError(result, "speak failed"));
			}
		}
		return result;
	}
}
