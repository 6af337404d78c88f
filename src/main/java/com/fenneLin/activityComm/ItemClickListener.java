/*
 * performClick runs the row view's own click listener, so a list item tap and a direct tap on the
 * row share one code path.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/** Passes a tap on a row of the shared book's list on to the row's own click handling. */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private final Activity_StarShareLocalBookDetail activity;

	ItemClickListener(Activity_StarShareLocalBookDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.performClick();
	}
}
