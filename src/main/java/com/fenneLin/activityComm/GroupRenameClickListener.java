/*
 * Like the other group menu buttons, this one holds the activity, the item position and its own
 * dialog. On click it calls handleBookMenu first and only then dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

final class GroupRenameClickListener implements View.OnClickListener {
    final int position;
    final SlideDialog dialog;
    final MyBooksActivity activity;

    GroupRenameClickListener(MyBooksActivity myBooksActivity, int i, SlideDialog slideDialog) {
    	activity = myBooksActivity;
        position = i;
        dialog = slideDialog;
    }

	@Override
	public final void onClick(View arg0) {
		// Passes the captured position with the fixed value 3, then closes the dialog.
		activity.handleBookMenu(position, 3);
		dialog.dismiss();
	}

}
