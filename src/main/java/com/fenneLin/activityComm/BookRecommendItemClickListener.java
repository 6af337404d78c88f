/*
 * Hands a list item tap to performClick on the tapped row view, so the row's own click listener
 * decides what opens.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a recommended book goes to the row itself, which opens what it shows.
 */
final class BookRecommendItemClickListener implements AdapterView.OnItemClickListener {
	final activity_BookRecommend activity;

	BookRecommendItemClickListener(activity_BookRecommend activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.performClick();
	}
}
