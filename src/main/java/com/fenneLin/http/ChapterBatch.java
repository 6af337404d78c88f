/*
 * start copies the chapter list, clamps the range and launches a worker thread that executes run.
 * For each chapter not yet cached, fetch builds a GET request and send hands it to HttpManager.
 * HttpManager's onComplete writes status and answer, which the loop reads right after. pause and
 * stop change flags under the object's lock and wake a waiting worker. Subclasses decide about
 * retries in refused and may issue their own requests with send, lastStatus and lastAnswer.
 */
package com.fenneLin.http;

import android.os.Handler;

import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.batchdownload.BookContentStore;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.misc.ConnectionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a run of one book's chapters, one after another on its own thread, into the online
 * chapter cache (Ydx_BsBookDetail_v2.buildOnlineCachePath, by the chapter's place in the list);
 * chapters already there are skipped. The handler gets message 1 after each chapter (arg1 done,
 * arg2 in all) and -1 when a chapter can't be had; what the server's refusals (401 sign in, 402
 * pay) lead to is up to the subclass.
 */
abstract class ChapterBatch implements Runnable, HttpResultListener {
	static final int MSG_PROGRESS = 1;
	static final int MSG_ORDER = 2;
	static final int MSG_FAILED = -1;
	static final int MSG_LOGIN = -2;
	static final int MSG_NO_BALANCE = -3;

	volatile Handler handler;
	long bookId;
	String bookName;
	/** The book's store, which picks the cache folder. */
	int bookStore;
	/** The book's author or source key, sent with each chapter request as "source". */
	String source;
	volatile boolean stopped;
	/** The chapter being fetched. */
	BookMeta.MBookContent current;

	private List<BookMeta.MBookContent> chapters;
	private int from;
	private int count;
	private boolean paused;
	private Thread thread;
	private int status;
	private Object answer;

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	final synchronized boolean isRunning() {
		return thread != null;
	}

	/** count chapters from index from on; -1 for all that follow. */
	final synchronized void start(List<BookMeta.MBookContent> list, int from, int count) {
		// The list is copied, so later changes to the caller's list do not reach the running
		// thread.
		chapters = new ArrayList<BookMeta.MBookContent>(list);
		this.from = Math.max(0, from);
		int left = Math.max(0, chapters.size() - this.from);
		// Example: with 10 chapters, from 7 and count 5 leave 3 chapters, so count becomes 3. A
		// count of -1 also gives 3, and a from beyond the end gives 0.
		this.count = count < 0 ? left : Math.min(count, left);
		stopped = false;
		paused = false;
		thread = new Thread(this, "chapter-download");
		thread.start();
	}

	final synchronized void stop() {
		stopped = true;
		notifyAll();
	}

	final synchronized void pause(boolean pause) {
		paused = pause;
		notifyAll();
	}

	@Override
	public final void run() {
		try {
			int done = 0;
			// stop is seen only between chapters and between retries, not in the middle of a
			// request.
			for (int i = from; i < from + count && !stopped; i++) {
				waitWhilePaused();
				if (stopped) {
					break;
				}
				current = chapters.get(i);
				String path = Ydx_BsBookDetail_v2.buildOnlineCachePath(bookId, bookStore, i, bookName);
				// Chapters already cached count as done and still send progress, so on a full run
				// arg1 reaches arg2.
				if (!new File(path).exists()) {
					boolean saved = false;
					boolean again = true;
					while (again && !stopped) {
						fetch(current);
						if (status == 200) {
							saved = BookContentStore.saveContent(path, new StringBuilder((String) answer)) != null;
							if (!saved) {
								// A save that returns null reports -1 with the number of chapters
								// done so far, and the batch then ends.
								send(MSG_FAILED, done, count, null);
							}
							again = false;
						} else {
							// An answer that is not a String is passed as null. When refused
							// returns false, saved stays false and the batch ends without a
							// message from this class.
							again = refused(status, answer instanceof String ? (String) answer : null);
						}
					}
					if (!saved) {
						break;
					}
				}
				done++;
				send(MSG_PROGRESS, done, count, null);
			}
		} finally {
			synchronized (this) {
				// Cleared in finally, so isRunning turns false even when the loop throws.
				thread = null;
			}
		}
	}

	/**
	 * The server refused the current chapter with this status and text (null if none): sends what
	 * it means to the handler and tells whether to ask for the chapter again.
	 */
	abstract boolean refused(int statusCode, String text);

	/** The chapter's address: its own, or the store's chapter request. */
	final String chapterUrl(BookMeta.MBookContent chapter) {
		if (chapter.iChapterUrl != null && chapter.iChapterUrl.length() > 0) {
			return chapter.iChapterUrl;
		}
		// A chapter without its own URL is requested from the store by book id and chapter id.
		return ConnectionHelper.getServerUrl() + "/store/chapter?id=" + bookId + "&chapter=" + chapter.chapterId;
	}

	/** Sends a request on this thread; its status and answer land in status and answer. */
	final void send(HttpRequest request) {
		// Reset first, so a request whose onComplete never fires reads as status 0 with a null
		// answer.
		status = 0;
		answer = null;
		HttpManager.getInstance().sendRequest(request, true);
	}

	final int lastStatus() {
		return status;
	}

	final Object lastAnswer() {
		return answer;
	}

	final void send(int what, int arg1, int arg2, Object obj) {
		// The handler is read once into a local, so one set to null in the meantime is never used
		// after the check.
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}

	private void fetch(BookMeta.MBookContent chapter) {
		HttpRequest request = new HttpRequest(0, chapterUrl(chapter), HttpMethod.METHOD_GET, this);
		if (source != null) {
			request.addParam("source", source);
		}
		send(request);
	}

	private synchronized void waitWhilePaused() {
		// Loops because notifyAll is called for both pause and stop changes; an interrupt stops
		// the batch.
		while (paused && !stopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				stopped = true;
			}
		}
	}

	@Override
	public final void onComplete(int requestId, int statusCode, Object result, Object userData) {
		status = statusCode;
		answer = result;
	}

	@Override
	public final void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
