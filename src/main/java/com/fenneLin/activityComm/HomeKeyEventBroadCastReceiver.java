/*
 * Marks the app as backgrounded when the home or recent-apps key closes the system dialogs. It
 * records the time and switches the app into its foreground-service mode.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.application.MyApplication;

/**
 * Registered by MyApplication for ACTION_CLOSE_SYSTEM_DIALOGS. The home key (reason "homekey")
 * or the recent-apps key ("recentapps") sends the app to the background: the time is recorded
 * for the background lock and the splash, and the notification service takes over.
 */
public final class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		String reason = intent.getStringExtra("reason");
		// Any other reason, or a missing extra, returns early.
		if (!"homekey".equals(reason) && !"recentapps".equals(reason))
			return;
		MyApplication app = MyApplication.getInstance();
		if (app == null)
			return;
		// -1 means no background time is recorded yet. Only the first press sets it, so repeated
		// presses keep the earliest time.
		if (MyApplication.backgroundTimestamp == -1)
			MyApplication.backgroundTimestamp = System.currentTimeMillis();
		app.setForegroundService(true);
	}
}
