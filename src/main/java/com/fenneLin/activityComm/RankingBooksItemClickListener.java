/*
 * Turns an item click into a click on the row view itself, so the row's own click listener decides
 * what opens.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a ranked book goes to the row itself, which opens what it shows.
 */
final class RankingBooksItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_RankingBooks activity;

	RankingBooksItemClickListener(Activity_RankingBooks activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// performClick calls the click listener set on the row view.
		view.performClick();
	}
}
