/*
 * Runnable that calls setMax on the progress dialog with the stored count, posted so that the
 * change happens on the main thread.
 */
package com.fenneLin.theme;

import android.app.ProgressDialog;

/**
 * Sets the step count of a BackgroundTask's bar on the main thread.
 */
final class ProgressMaxTask implements Runnable {
	final ProgressDialog dialog;
	final int max;

	ProgressMaxTask(ProgressDialog dialog, int max) {
		this.dialog = dialog;
		this.max = max;
	}

	@Override
	public final void run() {
		dialog.setMax(max);
	}
}
