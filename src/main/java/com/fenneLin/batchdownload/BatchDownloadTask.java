/*
 * Starts and controls one batch chapter download, handing BatchDownloadHandler to
 * ChapterDownloader for downloadType 1 (chapters from ImagePageSource) or to HttpClientManager for
 * downloadType 3 (chapters from BookContentStore). The handler reads and writes this task's
 * context, progressDialog, downloadType and uiHandler, so start must run before it gets messages.
 * cancel, setPaused and resume pick their downloader by the stored type or by which one is busy.
 */
package com.fenneLin.batchdownload;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.fenneLin.activityComm.DownloadProgressDialog;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta.MBookContent;
import com.fenneLin.http.ChapterDownloader;
import com.fenneLin.http.HttpClientManager;

import java.util.List;

public final class BatchDownloadTask {
	Context context;

	DownloadProgressDialog progressDialog;

	/**
	 * Stays 0 until start accepts a job; with 0, cancel takes the HttpClientManager branch, since
	 * only 1 selects ChapterDownloader.
	 */
	int downloadType = 0;

	private int batchCount = 0;

	Handler uiHandler = null;
	private Handler downloadCallback = new BatchDownloadHandler(this);

	public final void cancel() {
		if (downloadType == 1) {
			if (!ChapterDownloader.isIdle()) {
				ChapterDownloader.getInstance();
				ChapterDownloader.stopAll();
			}
		} else {
			HttpClientManager.getInstance();
			if (!HttpClientManager.isIdle()) {
				HttpClientManager.getInstance();
				HttpClientManager.stopAll();
			}
		}
	}

	public final void start(Handler uihander,int downloadType,int batchCount,int imageCount) {
		context = TextReader.getInstance();
		uiHandler=uihander;
		boolean isRunning = true;
		// A new job is refused with a toast while either downloader is busy, even one of the other
		// type, and the running job's type and count are kept.
		if (ChapterDownloader.isIdle() && HttpClientManager.isIdle()) {
			isRunning = false;
		}

		if (!isRunning) {
			this.downloadType = downloadType;
			this.batchCount = batchCount;
			// A type other than 1 or 3 is stored but starts nothing.
			if (this.downloadType == 1) {
				ChapterDownloader.getInstance().setBookInfo(ImagePageSource.getInstance().bookId,ImagePageSource.getInstance().bookName,ImagePageSource.getInstance().getAuthor(),ImagePageSource.getInstance().getSourceType());
				ChapterDownloader.getInstance().setHandler(downloadCallback);
				List<MBookContent> chapList = ImagePageSource.getInstance().getChapterList();
				ChapterDownloader.getInstance().startDownload(chapList, imageCount, this.batchCount);
			} else if (this.downloadType == 3) {
				HttpClientManager.getInstance().setBookInfo(BookContentStore.getInstance().bookId,BookContentStore.getInstance().bookName,BookContentStore.getInstance().getAuthor());
				HttpClientManager.getInstance().setHandler(downloadCallback);
				List<MBookContent> chapList = BookContentStore.getInstance().getChapterList();
				HttpClientManager.getInstance().startDownload(chapList, imageCount, this.batchCount);
			}
		} else {
			Toast.makeText(context, "批量下载后台任务进行中", Toast.LENGTH_SHORT).show();
		}
	}

	public final void setPaused(boolean isPaused) {
		// Pausing applies to type 1 only; a type 3 job ignores it.
		if (downloadType == 1) {
			if (!ChapterDownloader.isIdle()) {
				ChapterDownloader.getInstance().setPaused(isPaused);
			}
		}
	}

	public final void resume() {
		// Re-attaches the callback to whichever downloader is busy, checking ChapterDownloader
		// first, so its messages reach this task's handler again.
		if (!ChapterDownloader.isIdle()) {
			ChapterDownloader.getInstance().setHandler(downloadCallback);
		} else if (!HttpClientManager.isIdle()) {
			HttpClientManager.getInstance().setHandler(downloadCallback);
		}
	}

	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.close();
			// Nulling the field lets the handler's next message create a fresh dialog.
			progressDialog = null;
		}
	}
}
