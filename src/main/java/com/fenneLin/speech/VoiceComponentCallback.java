/*
 * Reacts to the download dialog: the first button opens the speech component's download address in
 * a view intent, anything else does nothing.
 */
package com.fenneLin.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenneLin.dialog.ResultCallback;

/**
 * Answer to VoiceInputLauncher's offer: the first button opens the speech component's download
 * address.
 */
final class VoiceComponentCallback implements ResultCallback {
	private final Activity activity;

	VoiceComponentCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int result) {
		// 0 is the first button, the download one; cancel and any other value return here.
		if (result != 0) {
			return;
		}
		if (com.iflytek.cloud.j.a() == null) {
			com.iflytek.cloud.j.a(activity, "appid=YOUR_APP_ID,engine_mode=plus");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(com.iflytek.cloud.j.a().d()));
		// If no app can open the address, a short toast is shown instead of letting the exception
		// end the activity.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "~没有可以下载的应用~", Toast.LENGTH_SHORT).show();
		}
	}
}
