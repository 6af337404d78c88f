/*
 * Tapping the permission tips opens the system's app details settings page for this app.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * The permission tips of the start screen: opens the app's page of the system settings, where
 * the permissions can be granted; back on the start screen they are asked again.
 */
final class PermissionTipsClickListener implements View.OnClickListener {
	final Splash splash;

	PermissionTipsClickListener(Splash splash) {
		this.splash = splash;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package" scheme with the app's own package name picks which app's details page
		// opens.
		intent.setData(Uri.fromParts("package", splash.getPackageName(), null));
		splash.startActivity(intent);
	}
}
