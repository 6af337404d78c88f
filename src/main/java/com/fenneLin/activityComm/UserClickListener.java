/*
 * Opens Activity_Shubar_PersonHome_More for the poster of one shared item. It passes 0 plus the
 * poster's id and name under the three default intent keys.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;

import com.fenneLin.bookshare.BookShareMeta;

/** "The sharer's other shares": the posts of the one who shared the book. */
final class UserClickListener implements View.OnClickListener {
	private final Activity_StarShareLocalBookDetail activity;
	/**
	 * The item is fixed when the listener is built, so a click always opens the poster of that
	 * item.
	 */
	private final BookShareMeta.MBookBarShareItem item;

	UserClickListener(Activity_StarShareLocalBookDetail activity, BookShareMeta.MBookBarShareItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, Activity_Shubar_PersonHome_More.class);
		intent.putExtra("default_intent_key", 0);
		intent.putExtra("default_intent_key2", item.iPosterId);
		intent.putExtra("default_intent_key3", item.iPosterName);
		activity.startActivity(intent);
	}
}
