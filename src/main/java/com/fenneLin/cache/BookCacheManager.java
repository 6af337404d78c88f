/*
 * Keeps a shared queue of cloud disk transfers. add records a task in tasks and submits a
 * TransferRunnable to a single worker thread, so transfers run in the order added and never
 * overlap. The runnable removes its task from tasks when it ends and calls post, which runs a
 * TransferNotifyTask on the main looper for every registered listener. Cancelling is cooperative:
 * removeBooks and release only set the task's cancelled flag, which the runnable checks before
 * starting and at each progress report.
 */
package com.fenneLin.cache;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.transfer.TransferListener;
import com.fenneLin.transfer.TransferTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queue of the transfers with the cloud disk: runs them one at a time off the main thread and
 * tells the registered listeners, on the main thread, how each goes.
 */
public class BookCacheManager {

	private static BookCacheManager instance;

	/**
	 * Copy-on-write lists let the worker thread and the main thread iterate and change them
	 * without locking.
	 */
	final List<TransferListener> listeners = new CopyOnWriteArrayList<TransferListener>();
	/** Transfers queued or running. */
	final List<TransferTask> tasks = new CopyOnWriteArrayList<TransferTask>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized BookCacheManager getInstance() {
		if (instance == null)
			instance = new BookCacheManager();
		return instance;
	}

	public void register(TransferListener listener) {
		// A repeated registration is ignored, so a listener hears each event once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Queues a transfer. */
	public void add(TransferTask task) {
		tasks.add(task);
		worker.execute(new TransferRunnable(this, task));
	}

	/** True when a transfer of that direction and disk path is queued or running. */
	public boolean contains(String remotePath, int direction) {
		for (TransferTask t : tasks)
			if (t.direction == direction && t.remotePath.equals(remotePath))
				return true;
		return false;
	}

	/** Drops the transfers of books taken off the shelf; a running one stops. */
	public void removeBooks(List<BookShelfItem> books) {
		List<TransferTask> dropped = new ArrayList<TransferTask>();
		for (TransferTask t : tasks)
			for (BookShelfItem item : books)
				if (t.uniqueId != 0 && t.uniqueId == item.iId) {
					t.cancelled = true;
					dropped.add(t);
				}
		// This removes the task from the list, but the runnable already submitted stays queued.
		// That runnable returns at once, or stops at its next progress report, because cancelled
		// is set.
		tasks.removeAll(dropped);
	}

	/** Stops the queue and forgets the listeners (on the application's exit). */
	public static synchronized void release() {
		if (instance != null) {
			for (TransferTask t : instance.tasks)
				t.cancelled = true;
			// shutdownNow interrupts the worker and discards queued runnables. After release,
			// getInstance builds a fresh manager.
			instance.worker.shutdownNow();
			instance.listeners.clear();
			instance.tasks.clear();
			instance = null;
		}
	}

	/* Tells the listeners on the main thread: kind 0 progress, 1 done, -1 failed. */
	final void post(TransferTask task, int kind) {
		handler.post(new TransferNotifyTask(this, task, kind));
	}
}
