/*
 * Adds nothing to DismissTask and only passes the dialog on to its constructor.
 */
package com.fenneLin.theme;

import com.fenneLin.dialog.DismissTask;
import com.fenneLin.dialog.SlideDialog;

/**
 * Closes a dialog once its exit animation has played.
 */
final class DismissDialogRunnable extends DismissTask {
	DismissDialogRunnable(SlideDialog dialog) {
		super(dialog);
	}
}
