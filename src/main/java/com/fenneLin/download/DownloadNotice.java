/*
 * Runnable posted by DownloadManager.report that calls the DownloadListener method matching the
 * event code on every listener.
 */
package com.fenneLin.download;

/**
 * Tells the listeners of DownloadManager, on the main thread, of one step of a download.
 */
final class DownloadNotice implements Runnable {
	static final int UPDATE = 0;
	static final int COMPLETE = 1;
	static final int FAIL = 2;

	private final DownloadTask task;
	private final int event;

	DownloadNotice(DownloadTask task, int event) {
		this.task = task;
		this.event = event;
	}

	@Override
	public void run() {
		// Iterates over a snapshot, so listeners added or removed during the callbacks take effect
		// only on the next notice.
		for (DownloadListener listener : DownloadManager.listeners()) {
			if (event == COMPLETE) {
				listener.onComplete(task);
			} else if (event == FAIL) {
				listener.onFail(task);
			} else {
				listener.onDownloadUpdate(task);
			}
		}
	}
}
