/*
 * Callback interface for the progress, completion and failure of downloads.
 */
package com.fenneLin.download;

/**
 * Told on the main thread how the downloads of DownloadManager go.
 */
public interface DownloadListener {
	void onDownloadUpdate(DownloadTask task);

	void onComplete(DownloadTask task);

	void onFail(DownloadTask task);

	void onUploadUpdate(DownloadTask task);
}
