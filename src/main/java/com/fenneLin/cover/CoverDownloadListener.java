/*
 * Callback for a finished cover download, giving the saved cover and its book.
 */
package com.fenneLin.cover;

/**
 * Told when a searched book cover has been downloaded: path is the saved cover file, name the
 * name of the book it belongs to.
 */
public interface CoverDownloadListener {
	void onComplete(int requestId, int resultCode, Object path, Object name);
}
