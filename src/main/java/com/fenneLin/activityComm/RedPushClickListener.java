/*
 * Click listener that, when the detail activity holds a positive topicId, opens
 * Activity_ShuBar_Active_Detail with that id under "default_intent_key"; otherwise the click does
 * nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;

/** The comments of a shared book: opens the post it was shared with, with its replies. */
final class RedPushClickListener implements View.OnClickListener {
	private final Activity_StarShareLocalBookDetail activity;

	RedPushClickListener(Activity_StarShareLocalBookDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.topicId > 0) {
			Intent intent = new Intent(activity, Activity_ShuBar_Active_Detail.class);
			intent.putExtra("default_intent_key", activity.topicId);
			activity.startActivity(intent);
		}
	}
}
