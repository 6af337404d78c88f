/*
 * Runnable that hands one chapter index and its URL to BookContentStore.fetch, so a download can
 * run on its own thread.
 */
package com.fenneLin.batchdownload;

/**
 * Downloads one chapter of the online book being read.
 */
final class ChapterFetch implements Runnable {
	final BookContentStore store;
	final int index;
	final String url;

	ChapterFetch(BookContentStore store, int index, String url) {
		this.store = store;
		this.index = index;
		this.url = url;
	}

	@Override
	public final void run() {
		store.fetch(index, url);
	}
}
