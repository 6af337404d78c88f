/*
 * Routes a push bundle. A non-empty push_url opens a survey page; otherwise a non-empty
 * push_activity opens that activity by name. Failing both, the bundle goes to
 * MainSlidingActivity.startFromBundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenneLin.misc.PushManager;

final class PushBundleTask implements Runnable {
	final MainSlidingActivity activity;
	final Bundle bundle;

	PushBundleTask(MainSlidingActivity ma, Bundle b) {
		activity = ma;
		bundle = b;
	}

	@Override
	public final void run() {
		// Both keys default to an empty string, so a missing key falls through to the next case.
		String push_url = bundle.getString("push_url", "");
		String push_activity = bundle.getString("push_activity", "");
		if (!TextUtils.isEmpty(push_url)) {
			PushManager.openSurveyPage(push_url);
		} else if (!TextUtils.isEmpty(push_activity)) {
			PushManager.openActivityByName(push_activity);
		} else {
			MainSlidingActivity.startFromBundle(activity, bundle);
		}
	}
}
