/*
 * Starts speech recognition for a result and falls back to offering the component download when no
 * recognizer activity is installed.
 */
package com.fenneLin.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.fenneLin.dialog.DialogBuilder;

/**
 * Voice input. launch(activity, requestCode) starts the platform's speech recognition; the text
 * heard comes back to the activity's onActivityResult under requestCode, in
 * RecognizerIntent.EXTRA_RESULTS. launch(activity) is for when the speech component is missing:
 * it offers to download it.
 */
public final class VoiceInputLauncher {
	private VoiceInputLauncher() {
	}

	public static void launch(Activity activity, int requestCode) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model suits dictated text; the prompt asks the user to say what should be
		// entered.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要输入的内容");
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			launch(activity);
		}
	}

	public static void launch(Activity activity) {
		DialogBuilder.showDefaultDialog(activity, true).setTitle("需要安装语音组件才能使用语音功能，是否下载？")
				.setButtons("立即下载", "取消").setCallback(new VoiceComponentCallback(activity));
	}
}
