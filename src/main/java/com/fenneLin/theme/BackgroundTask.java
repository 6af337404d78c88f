/*
 * start makes the task current, shows the dialog and runs a BackgroundWorker. The worker ends in
 * finish on the main thread, which clears current, dismisses the dialog and calls onComplete with
 * whether the task was cancelled.
 */
package com.fenneLin.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.fenneLin.util.AsyncTaskCallback;

/**
 * Runs an AsyncTaskCallback's onDoTask on a worker thread, with a progress dialog over the
 * activity while it runs; backing out of the dialog cancels the task. The static progress
 * methods act on the task that runs now (one at a time), so onDoTask can report its steps.
 */
public final class BackgroundTask {
	/** Style of the second constructor: a bar that counts steps rather than a spinner. */
	private static final int STYLE_BAR = 2;
	/**
	 * The task started last; the static progress methods act on it, and starting a task replaces
	 * one still running.
	 */
	private static BackgroundTask current;

	final AsyncTaskCallback callback;
	final ProgressDialog dialog;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BackgroundWorker worker;

	/**
	 * A spinner dialog with a title and a message.
	 */
	public BackgroundTask(Activity activity, String title, String message,
			AsyncTaskCallback callback) {
		this.callback = callback;
		dialog = new ProgressDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(message);
	}

	/**
	 * A dialog with a message: a step bar (of max steps, until setProgressMax) for style 2, else
	 * a spinner.
	 */
	public BackgroundTask(Activity activity, String message, int style,
			AsyncTaskCallback callback, int max) {
		this.callback = callback;
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		if (style == STYLE_BAR) {
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(max);
		}
	}

	/**
	 * No dialog: the callback shows its own progress.
	 */
	public BackgroundTask(AsyncTaskCallback callback) {
		this.callback = callback;
		dialog = null;
	}

	/**
	 * Shows the dialog and hands params to onDoTask on a worker thread.
	 */
	public void start(Object... params) {
		// Set before the worker starts so that onDoTask can already reach it through the static
		// methods.
		current = this;
		if (dialog != null) {
			// Back cancels through TaskCancelListener, but a touch outside the dialog does not.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new TaskCancelListener(this));
			dialog.show();
		}
		worker = new BackgroundWorker(this);
		// The thread pool executor lets it run alongside other AsyncTasks instead of waiting
		// behind them.
		worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	void cancel() {
		if (worker != null) {
			// No interrupt: onDoTask keeps running until it checks isCancelled, and its return
			// value then reaches onComplete marked as interrupted.
			worker.cancel(false);
		}
	}

	void finish(Object result, boolean interrupted) {
		// Clears current only if no later task took its place.
		if (current == this) {
			current = null;
		}
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the activity's window is gone already
			}
		}
		callback.onComplete(result, interrupted);
	}

	/**
	 * True when the user cancelled the running task; onDoTask then stops early.
	 */
	public static boolean isCancelled() {
		// current is read once so that a finish on another thread cannot null it between the
		// checks.
		BackgroundTask task = current;
		return task != null && task.worker != null && task.worker.isCancelled();
	}

	public static void setProgressMax(int max) {
		BackgroundTask task = current;
		if (task != null && task.dialog != null) {
			// Posted to the main thread because onDoTask calls it from the worker.
			task.handler.post(new ProgressMaxTask(task.dialog, max));
		}
	}

	/**
	 * One more step of the bar done.
	 */
	public static void stepProgress() {
		BackgroundTask task = current;
		if (task != null && task.dialog != null) {
			task.dialog.incrementProgressBy(1);
		}
	}

	/**
	 * Replaces the dialog's message (on the main thread).
	 */
	public static void setProgressText(String text) {
		BackgroundTask task = current;
		if (task != null && task.dialog != null) {
			task.dialog.setMessage(text);
		}
	}
}
