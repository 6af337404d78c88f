/*
 * Performs one queued transfer on the worker thread through BaiduPCS. It handles an upload, a
 * download, or, for any other direction, a rapid upload from the stored hashes. It also serves as
 * the progress listener: it updates the task's sizes and throws to abort once the task is
 * cancelled. Success or failure removes the task from the manager's list, and only a transfer that
 * was not cancelled posts its outcome.
 */
package com.fenneLin.cache;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.BaiduPCS;
import com.fenneLin.transfer.TransferTask;

import java.io.File;
import java.io.IOException;

/**
 * Runs one transfer on the queue's thread.
 */
final class TransferRunnable implements Runnable, BaiduPCS.ProgressListener {
	final BookCacheManager manager;
	final TransferTask task;
	private int lastPercent = -1;

	TransferRunnable(BookCacheManager manager, TransferTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void run() {
		// A task dropped while still queued is skipped and never reported.
		if (task.cancelled)
			return;
		task.state = TransferTask.STATE_RUNNING;
		BaiduPCS pcs = BaiduPCS.getInstance(MyApplication.getInstance());
		try {
			if (task.direction == TransferTask.UPLOAD) {
				File local = new File(task.localPath);
				// Takes the size from the local file so the task has a total before the first
				// progress report.
				task.totalSize = local.length();
				pcs.upload(local, task.remotePath, this);
			} else if (task.direction == TransferTask.DOWNLOAD) {
				pcs.download(task.remotePath, new File(task.localPath), this);
			} else {
				pcs.rapidUpload(task.remotePath, task.totalSize, task.md5, task.sliceMd5, task.crc32);
				// A rapid upload gives no progress reports, so the task is marked fully done here.
				task.doneSize = task.totalSize;
			}
			task.state = TransferTask.STATE_DONE;
			manager.tasks.remove(task);
			manager.post(task, 1);
		} catch (IOException e) {
			task.state = TransferTask.STATE_FAILED;
			manager.tasks.remove(task);
			if (task.cancelled) {
				// a dropped download leaves no part file behind
				if (task.direction == TransferTask.DOWNLOAD)
					new File(task.localPath).delete();
			} else {
				manager.post(task, -1);
			}
		}
	}

	/* Reports each whole percent once; a dropped transfer stops here. */
	@Override
	public void onProgress(long done, long total) throws IOException {
		if (task.cancelled)
			throw new IOException("transfer dropped");
		task.doneSize = done;
		if (total > 0)
			task.totalSize = total;
		// Multiplies in long before dividing, so large files do not overflow. For example, 512 of
		// 2048 bytes gives 25. With a total of 0 or less, percent is -1, which equals the starting
		// value, so no progress is ever posted.
		int percent = total > 0 ? (int) (done * 100 / total) : -1;
		if (percent != lastPercent) {
			lastPercent = percent;
			manager.post(task, 0);
		}
	}
}
