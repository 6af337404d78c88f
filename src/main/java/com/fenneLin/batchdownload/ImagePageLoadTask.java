/*
 * Runnable carrying one URL to ImagePageSource.fetch; load starts it on a thread named
 * ImagePageLoad.
 */
package com.fenneLin.batchdownload;

/**
 * Fetches a page of the mobile bookstore for ImagePageSource.load, off the UI thread.
 */
final class ImagePageLoadTask implements Runnable {
	final ImagePageSource source;
	final String url;

	ImagePageLoadTask(ImagePageSource source, String url) {
		this.source = source;
		this.url = url;
	}

	@Override
	public final void run() {
		source.fetch(url);
	}
}
