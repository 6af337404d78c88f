package com.fenneLin.theme;

import com.fenneLin.dialog.SlideDialog;

/**
 * Closes a dialog once its exit animation has played.
 */
final class DismissDialogRunnable implements Runnable {
	final SlideDialog dialog;

	DismissDialogRunnable(SlideDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the owner activity's window is gone already
			}
		}
	}
}
