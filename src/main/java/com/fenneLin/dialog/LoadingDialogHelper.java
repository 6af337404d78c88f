/*
 * Shows an indeterminate progress dialog that cannot be cancelled and returns it; only the
 * caller's dismiss closes it.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * The "working…" dialog shown while a request runs; the caller dismisses it.
 */
public final class LoadingDialogHelper {
	private LoadingDialogHelper() {
	}

	/** Shows a dialog with a spinner and message; back does not close it. */
	public static Dialog showLoading(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// setCancelable(false) also stops taps outside the dialog from closing it.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
