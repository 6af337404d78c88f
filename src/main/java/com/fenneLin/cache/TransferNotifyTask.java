/*
 * Runs on the main thread through BookCacheManager.post. For each registered listener it calls
 * onComplete, onFail, or the progress callback that matches the task's direction.
 */
package com.fenneLin.cache;

import com.fenneLin.transfer.TransferListener;
import com.fenneLin.transfer.TransferTask;

/**
 * Tells the queue's listeners about one transfer, on the main thread.
 */
final class TransferNotifyTask implements Runnable {
	final BookCacheManager manager;
	final TransferTask task;
	/** 0 progress, 1 done, -1 failed. */
	final int kind;

	TransferNotifyTask(BookCacheManager manager, TransferTask task, int kind) {
		this.manager = manager;
		this.task = task;
		this.kind = kind;
	}

	@Override
	public void run() {
		for (TransferListener l : manager.listeners) {
			if (kind == 1)
				l.onComplete(task);
			else if (kind == -1)
				l.onFail(task);
			else if (task.direction == TransferTask.DOWNLOAD)
				l.onDownloadUpdate(task);
			else
				l.onUploadUpdate(task);
		}
	}
}
