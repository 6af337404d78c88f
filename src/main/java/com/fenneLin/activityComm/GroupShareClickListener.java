/*
 * Forwards a click on this dialog entry to MyBooksActivity.handleBookMenu for the position
 * captured when the dialog was built. It then closes the dialog, so the menu goes away once the
 * action returns.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

final class GroupShareClickListener implements View.OnClickListener {
    final int position;
    final SlideDialog dialog;
    final MyBooksActivity activity;
    
    GroupShareClickListener(MyBooksActivity myBooksActivity, int i, SlideDialog slideDialog) {
    	activity = myBooksActivity;
        position = i;
        dialog = slideDialog;
    }

	@Override
	public final void onClick(View arg0) {
		// Passes the captured position with the fixed value 5, then closes the dialog.
		activity.handleBookMenu(position, 5);
		dialog.dismiss();
	}

}
