/*
 * Holds its list; run does nothing but call fireLoadMore.
 */
package com.fenneLin.views;

/**
 * Asks a list's listener for the next page after the current layout pass.
 */
final class LoadMoreTask implements Runnable {
	private final PullToRefreshListView list;

	LoadMoreTask(PullToRefreshListView list) {
		this.list = list;
	}

	@Override
	public void run() {
		list.fireLoadMore();
	}
}
