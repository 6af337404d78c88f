/*
 * Dismisses the dialog first. Button 0 asks the activity to upload over the existing copy; any
 * other choice resets the activity's syncState to 0.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ResultCallback;

/**
 * The cloud disk holds a book of the same name: button 0 saves over it, any other choice skips
 * the book.
 */
final class DuplicateBookDialogListener implements ResultCallback {
	private final Activity_StarShareLocalBookDetail activity;
	private final DialogBuilder dialog;

	DuplicateBookDialogListener(Activity_StarShareLocalBookDetail activity, DialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(int which) {
		dialog.getDialog().dismiss();
		if (which == 0) {
			activity.rapidUpload();
		} else {
			activity.syncState = 0;
		}
	}
}
