/*
 * A deferred task that calls initParamsAndRequestData on the search screen with a query fixed at
 * construction.
 */
package com.fenneLin.activityComm;

final class SearchRunnable implements Runnable {
	final Cmcc_BsGoSearch search;
	final String query;
	SearchRunnable(Cmcc_BsGoSearch search, String query) {
		super();
		this.search = search;
		this.query = query;
	}

	@Override
	public void run() {
		search.initParamsAndRequestData(query);
	}
}
