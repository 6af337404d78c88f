/*
 * Dialog cancel listener that calls cancel on the BackgroundTask it was built with.
 */
package com.fenneLin.theme;

import android.content.DialogInterface;

/**
 * Backing out of a BackgroundTask's dialog cancels the task.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {
	final BackgroundTask task;

	TaskCancelListener(BackgroundTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		task.cancel();
	}
}
