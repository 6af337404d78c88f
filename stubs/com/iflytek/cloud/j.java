// Stand-in for com.iflytek.cloud.j (the obfuscated SpeechUtility of the speech SDK, which can't
// be had): the speech service, here the platform's speech engine. c() tells whether an engine is
// installed, b(null) opens the engine's settings (given a part's name, b only tells whether the
// engine is there), d() gives the address its installer is fetched from (on the book server of
// the settings).
package com.iflytek.cloud;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.fenneLin.misc.ConnectionHelper;

public final class j {
	private static j instance;
	private final Context context;

	private j(Context context) {
		this.context = context;
	}

	/** The service made by a(Context, String), or null before. */
	public static j a() {
		return instance;
	}

	/** Makes the service; params ("appid=...,engine_mode=...") name the app to the SDK. */
	public static j a(Context context, String params) {
		// params is ignored in this stub, unlike the SDK's SpeechUtility.createUtility, which
		// reads the app id and engine mode from it.
		instance = new j(context.getApplicationContext());
		return instance;
	}

	/** True when a speech engine is installed. */
	public boolean c() {
		Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
	}

	/** Opens the engine's settings (page null); given a part's name ("tts") it only tells whether the engine is there. */
	public boolean b(String page) {
		if (page != null)
			return c();
		Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** Where the engine's installer is downloaded from. */
	public String d() {
		return ConnectionHelper.getServerUrl() + "/app/speechservice.apk";
	}
}
