/*
 * Defers MainSlidingActivity.startFromBundle. The activity and bundle are captured at construction
 * and passed on unchanged when run() executes.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

final class ActivityBundleTask implements Runnable {
	final MainSlidingActivity activity;
	final Bundle bundle;

	ActivityBundleTask(MainSlidingActivity ma, Bundle b) {
		activity = ma;
		bundle = b;
	}

	@Override
	public final void run() {
		MainSlidingActivity.startFromBundle(activity, bundle);
	}
}
