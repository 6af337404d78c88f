/*
 * Button code 0 opens the install setting; every other code, including one that is neither button,
 * finishes the activity.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

/**
 * The permission question of AndroidOPermissionActivity: confirm opens the setting, the other
 * button leaves.
 */
final class InstallPermissionCallback implements ResultCallback {
	final AndroidOPermissionActivity activity;

	InstallPermissionCallback(AndroidOPermissionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int which) {
		if (which == 0) {
			activity.openInstallSetting();
		} else {
			activity.finish();
		}
	}
}
