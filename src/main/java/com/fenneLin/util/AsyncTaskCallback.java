/*
 * onDoTask runs off the main thread, so it must not touch views, and its work reaches the screen
 * only through the other two methods.
 */
package com.fenneLin.util;

/**
 * The work of a BackgroundTask: onDoTask runs on a worker thread with the arguments given to
 * start, the other two on the main thread.
 */
public interface AsyncTaskCallback {
	Object onDoTask(Object... params);

	void onProgressUpdate(Object... values);

	/**
	 * interrupted: the user cancelled the task before it ended.
	 */
	void onComplete(Object result, boolean interrupted);
}
