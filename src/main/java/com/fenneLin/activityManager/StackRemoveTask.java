/*
 * remove either drops the screen from ActivityStackManager at once or posts this task to a
 * Handler, so the removal runs in a later message on the same thread.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.os.Handler;

/**
 * Takes a screen that was destroyed for a configuration change off the stack once its new
 * instance is on it, so the stack never runs empty in between (which would end the app).
 */
final class StackRemoveTask implements Runnable {
	final Activity activity;

	StackRemoveTask(Activity activity) {
		this.activity = activity;
	}

	/** Takes a destroyed screen off the stack: at once, or later for a configuration change. */
	static void remove(Activity activity) {
		if (activity.isChangingConfigurations()) {
			// new Handler() binds to the calling thread's looper, which is the main thread when
			// called from onDestroy.
			new Handler().post(new StackRemoveTask(activity));
		} else {
			ActivityStackManager.removeActivity(activity);
		}
	}

	@Override
	public final void run() {
		ActivityStackManager.removeActivity(activity);
	}
}
