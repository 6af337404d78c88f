/*
 * Result callback that finishes the captured MainSlidingActivity on every result; the event code
 * passed to onResult is never examined.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

final class ActivityFinishOnEventListener implements  ResultCallback {
	final MainSlidingActivity activity;
	ActivityFinishOnEventListener(MainSlidingActivity instance) {
		activity = instance;
	}
	@Override
	public final void onResult(int event) {
		activity.finish();
	}
}
