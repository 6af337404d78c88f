/*
 * DialogManager creates one of these for each dialog. Any choice other than index 0 does nothing;
 * index 0 sets the manager's flag and the stored setting, then tries to open the market page.
 */
package com.fenneLin.misc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;

/**
 * Confirming the review request opens this app's market page; the request is then not asked
 * again.
 */
final class ReviewDialogCallback implements ResultCallback {
	final DialogManager manager;
	final Activity activity;

	ReviewDialogCallback(DialogManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public final void onResult(int which) {
		if (which != 0) {
			return;
		}
		manager.reviewed = true;
		Config.PutBoolean(DialogManager.KEY_REVIEWED, true);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + activity.getPackageName()));
			// The market page opens in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no market app on this device
		}
	}
}
