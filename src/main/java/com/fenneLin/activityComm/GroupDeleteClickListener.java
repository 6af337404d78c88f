/*
 * Handles one dialog button. It keeps the activity, the item position the dialog was opened for
 * and the dialog itself. A click calls handleBookMenu for that position and then dismisses the
 * dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

final class GroupDeleteClickListener implements View.OnClickListener {
    final MyBooksActivity activity;
    final int position;
    final SlideDialog dialog;

    GroupDeleteClickListener(MyBooksActivity myBooksActivity, int i, SlideDialog slideDialog) {
    	activity = myBooksActivity;
        position = i;
        dialog = slideDialog;
    }

	@Override
	public final void onClick(View arg0) {
		// Passes the captured position with the fixed value 0, then closes the dialog.
		activity.handleBookMenu(position, 0);
		dialog.dismiss();
	}

}
