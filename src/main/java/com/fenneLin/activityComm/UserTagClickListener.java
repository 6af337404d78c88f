/*
 * Forwards the tapped row's adapter position to Activity_UserTags.toggleTag; the clicked view and
 * the row id are not used.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * Marks or unmarks the tapped tag of the tag picker.
 */
final class UserTagClickListener implements AdapterView.OnItemClickListener {
	final Activity_UserTags activity;

	UserTagClickListener(Activity_UserTags activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.toggleTag(position);
	}
}
