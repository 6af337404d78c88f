/*
 * Runs a search on the search-all activity with its keyword field as it is at run time, not at
 * construction.
 */
package com.fenneLin.activityComm;

/**
 * Searches the keyword the screen was opened with.
 */
final class SearchAllKeywordRunnable implements Runnable {
	final Activity_SearchAll activity;

	SearchAllKeywordRunnable(Activity_SearchAll activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Activity_SearchAll.startSearch(activity, activity.keyword);
	}
}
