/*
 * Closes the captured slide dialog and then starts the book manager's smart scan; the dialog is
 * dismissed before the scan begins.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

final class DialogDismissClickListener implements View.OnClickListener {
    final MyBooksActivity activity;
    final SlideDialog dialog;

    DialogDismissClickListener(MyBooksActivity myBooksActivity, SlideDialog slideDialog) {
    	activity = myBooksActivity;
    	dialog = slideDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity.bookManager.startSmartScan();
	}

}
