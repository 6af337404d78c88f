/*
 * Dismisses the dialog, then stores the "down_book_tips" flag in Config, then goes on to buyBook.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ResultCallback;

/**
 * The tip shown before the first download of a shared book: once read it is not shown again, and
 * the download goes on.
 */
final class DialogConfirmListener implements ResultCallback {
	private final Activity_StarShareLocalBookDetail activity;
	private final DialogBuilder dialog;

	DialogConfirmListener(Activity_StarShareLocalBookDetail activity, DialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(int which) {
		dialog.getDialog().dismiss();
		Config.PutBoolean("down_book_tips", true);
		// When xzText has no tag, the flag is still stored but buyBook is not called.
		if (activity.xzText.getTag() != null) {
			activity.buyBook();
		}
	}
}
