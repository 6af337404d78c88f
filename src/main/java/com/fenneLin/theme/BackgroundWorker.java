/*
 * doInBackground runs the callback on a pool thread; AsyncTask then calls exactly one of
 * onPostExecute and onCancelled on the main thread, and both end the task through finish,
 * differing only in the interrupted flag.
 */
package com.fenneLin.theme;

import android.os.AsyncTask;

/**
 * The thread of a BackgroundTask.
 */
final class BackgroundWorker extends AsyncTask<Object, Object, Object> {
	final BackgroundTask task;

	BackgroundWorker(BackgroundTask task) {
		this.task = task;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return task.callback.onDoTask(params);
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		task.callback.onProgressUpdate(values);
	}

	@Override
	protected final void onPostExecute(Object result) {
		task.finish(result, false);
	}

	@Override
	protected final void onCancelled(Object result) {
		task.finish(result, true);
	}
}
