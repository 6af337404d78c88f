/*
 * A deferred task that asks the search screen, reached through the scroll listener, to request its
 * next page of search data.
 */
package com.fenneLin.activityComm;

final class LoadMoreRunnable implements Runnable {
	final LoadMoreScrollListener listener;

	LoadMoreRunnable(LoadMoreScrollListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.search.requestSearchData();
	}
}
