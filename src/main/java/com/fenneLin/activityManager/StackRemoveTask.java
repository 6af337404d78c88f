package com.fenneLin.activityManager;

import android.app.Activity;

/**
 * Takes a screen that was destroyed for a configuration change off the stack once its new
 * instance is on it, so the stack never runs empty in between (which would end the app).
 */
final class StackRemoveTask implements Runnable {
	final Activity activity;

	StackRemoveTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ActivityStackManager.removeActivity(activity);
	}
}
