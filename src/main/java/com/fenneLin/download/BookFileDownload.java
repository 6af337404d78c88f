/*
 * Runs on DownloadManager's single worker thread. It checks the cancel flag, streams the book's
 * URL into a temporary file and swaps that file in for the target. Every state change goes through
 * manager.report, which updates the shelf entry and notifies listeners on the main thread. Any
 * IOException counts as a failure.
 */
package com.fenneLin.download;

import com.fenneLin.bookstore.BookDownloadTask;
import com.fenneLin.misc.ConnectionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads one book into filePath + ".tmp", then renames it to filePath. Progress is reported
 * every 64 KB.
 */
final class BookFileDownload implements Runnable {
	private final DownloadManager manager;
	private final DownloadTask task;

	BookFileDownload(DownloadManager manager, DownloadTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void run() {
		BookDownloadTask book = (BookDownloadTask) task.data;
		// A task cancelled while it was queued fails without opening a connection, and reporting
		// FAIL also removes it from the manager's list.
		if (task.cancelled) {
			task.state = DownloadTask.STATE_FAILED;
			manager.report(task, DownloadNotice.FAIL);
			return;
		}
		task.state = DownloadTask.STATE_RUNNING;
		manager.report(task, DownloadNotice.UPDATE);
		boolean done = false;
		try {
			done = download(book);
		} catch (IOException e) {
			done = false;
		}
		task.state = done ? DownloadTask.STATE_FINISHED : DownloadTask.STATE_FAILED;
		book.state = done ? 5 : 3;
		manager.report(task, done ? DownloadNotice.COMPLETE : DownloadNotice.FAIL);
	}

	private boolean download(BookDownloadTask book) throws IOException {
		if (book.downloadUrlInfo == null || book.downloadUrlInfo.url == null) {
			return false;
		}
		HttpURLConnection conn = ConnectionHelper.open(book.downloadUrlInfo.url);
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File target = new File(book.filePath);
			File tmp = new File(book.filePath + ".tmp");
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			// getContentLength gives -1 when the length is unknown; totalSize is then not positive
			// and progress stays unchanged until the end.
			book.totalSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			long reported = 0;
			try {
				byte[] buffer = new byte[8192];
				int n;
				book.tempFileSize = 0;
				while ((n = in.read(buffer)) > 0) {
					// The cancel flag is checked after each read of up to 8 KB, so removing the
					// book stops the stream within one buffer.
					if (task.cancelled) {
						return false;
					}
					out.write(buffer, 0, n);
					book.tempFileSize += n;
					if (book.totalSize > 0) {
						// Example: 65536 of 200000 bytes gives 6553600 / 200000 = 32 percent,
						// because integer division rounds down.
						book.progress = (int) (book.tempFileSize * 100 / book.totalSize);
					}
					// An UPDATE is sent only after 64 KB more than at the last report, which keeps
					// posts to the main thread few.
					if (book.tempFileSize - reported >= 65536) {
						reported = book.tempFileSize;
						manager.report(task, DownloadNotice.UPDATE);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// The existing target is deleted first so the rename has nothing in its way.
			target.delete();
			book.progress = 100;
			return tmp.renameTo(target);
		} finally {
			conn.disconnect();
		}
	}
}
