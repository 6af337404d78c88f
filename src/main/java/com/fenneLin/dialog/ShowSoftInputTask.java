/*
 * Runnable that moves focus to a SlideDialog's input field and asks the InputMethodManager to show
 * the keyboard for it.
 */
package com.fenneLin.dialog;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Brings up the keyboard for a SlideDialog's input field once the dialog shows.
 */
final class ShowSoftInputTask implements Runnable {
	final SlideDialog dialog;
	final InputMethodManager imm;
	final EditText inputView;

	ShowSoftInputTask(SlideDialog dialog, InputMethodManager imm, EditText inputView) {
		this.dialog = dialog;
		this.imm = imm;
		this.inputView = inputView;
	}

	@Override
	public final void run() {
		// If the dialog was closed before the task ran, it gets no focus and no keyboard.
		if (dialog.isShowing()) {
			inputView.requestFocus();
			imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
