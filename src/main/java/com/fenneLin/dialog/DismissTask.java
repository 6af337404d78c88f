/*
 * Runnable that closes a SlideDialog if it is still showing.
 */
package com.fenneLin.dialog;

/**
 * Closes a SlideDialog once its exit animation has played.
 */
public class DismissTask implements Runnable {
	final SlideDialog dialog;

	public DismissTask(SlideDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// A dialog closed in the meantime is skipped; the exception from a window that is already
		// gone is swallowed.
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the owner activity's window is gone already
			}
		}
	}
}
