/*
 * Process-wide singleton that queues book downloads on one worker thread, so they run strictly one
 * after another. The tasks list and the books map are both guarded by the tasks lock. start adds a
 * task, BookFileDownload reports through report, and report drops the task once it completes or
 * fails. updateBook copies each task's state onto its BookShelfItem, and registerBooks and
 * removeBooks keep the map in step with the shelf. Listeners are static and shared by all callers.
 */
package com.fenneLin.download;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.bookstore.BookDownloadTask;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads whole books (BookDownloadTask) one after another into their files and keeps the
 * shelf's books of the running downloads up to date (state and percentage). The listeners hear
 * of each step on the main thread.
 */
public final class DownloadManager {
	private static DownloadManager instance;
	private static final List<DownloadListener> listeners = new ArrayList<DownloadListener>();

	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	/** The shelf's books by their unique id. */
	private final Map<Long, BookShelfItem> books = new HashMap<Long, BookShelfItem>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Handler on the main looper through which report hands notices over to the listeners' thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public static void addListener(DownloadListener listener) {
		synchronized (listeners) {
			// A listener that is already registered is not added again, so it hears each step
			// once.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public static void removeListener(DownloadListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/** Whether the book is being downloaded or waits for it. */
	public boolean contains(BookDownloadTask book) {
		synchronized (tasks) {
			for (DownloadTask task : tasks) {
				if (book.equals(task.data)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The download of the shelf book with this unique id, or null when none is queued. */
	public DownloadTask findTask(long uniqueId) {
		synchronized (tasks) {
			for (DownloadTask task : tasks) {
				if (((BookDownloadTask) task.data).uniqueId == uniqueId) {
					return task;
				}
			}
		}
		return null;
	}

	/** Queues the book's download. */
	public void start(BookDownloadTask book) {
		DownloadTask task = new DownloadTask(book);
		synchronized (tasks) {
			tasks.add(task);
		}
		// Runs while the task is still WAITING, so the shelf book shows state 1 before the worker
		// picks the task up.
		updateBook(task);
		executor.execute(new BookFileDownload(this, task));
	}

	/** The shelf's books; those being downloaded show it. */
	public void registerBooks(List<BookShelfItem> items) {
		synchronized (tasks) {
			// The map is replaced as a whole, and tasks already queued are applied to the new
			// items at once.
			books.clear();
			for (BookShelfItem item : items) {
				books.put(Long.valueOf(item.iId), item);
			}
			for (DownloadTask task : tasks) {
				updateBook(task);
			}
		}
	}

	/** The books left the shelf: their downloads stop. */
	public void removeBooks(List<BookShelfItem> items) {
		synchronized (tasks) {
			for (BookShelfItem item : items) {
				books.remove(Long.valueOf(item.iId));
				for (DownloadTask task : tasks) {
					if (((BookDownloadTask) task.data).uniqueId == item.iId) {
						// Only sets the flag. BookFileDownload sees it before starting or between
						// reads and then reports FAIL, which removes the task.
						task.cancelled = true;
					}
				}
			}
		}
	}

	/** Shows the download's state on its book of the shelf. */
	final void updateBook(DownloadTask task) {
		BookDownloadTask book = (BookDownloadTask) task.data;
		BookShelfItem item;
		synchronized (tasks) {
			item = books.get(Long.valueOf(book.uniqueId));
		}
		// A book that is not on the shelf has nothing to show, so the task carries on without
		// updating anything.
		if (item == null) {
			return;
		}
		if (task.state == DownloadTask.STATE_FINISHED || task.state == DownloadTask.STATE_FAILED) {
			item.iBookState = 0;
			item.iDownloadPercentStr = "";
		} else if (task.state == DownloadTask.STATE_WAITING) {
			item.iBookState = 1;
		} else {
			item.iBookState = 2;
			// Example: a running book with progress 42 shows "42%".
			item.iDownloadPercentStr = book.progress + "%";
		}
	}

	/** Called by the download (on its thread) as it goes; tells the listeners on the main thread. */
	final void report(DownloadTask task, int event) {
		updateBook(task);
		// A COMPLETE or FAIL event drops the task after its shelf entry has been updated, so
		// contains and findTask no longer see it.
		if (event != DownloadNotice.UPDATE) {
			synchronized (tasks) {
				tasks.remove(task);
			}
		}
		handler.post(new DownloadNotice(task, event));
	}

	static List<DownloadListener> listeners() {
		synchronized (listeners) {
			// Returns a copy, so a listener may add or remove listeners while it is being notified
			// without disturbing the loop.
			return new ArrayList<DownloadListener>(listeners);
		}
	}
}
