/*
 * Click handler that finishes the MainSlidingActivity and then dismisses the given dialog; the
 * clicked view is not used.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

final class DismissAndFinishClickListener implements View.OnClickListener {
	final MainSlidingActivity activity;
	final SlideDialog dialog;

	DismissAndFinishClickListener(MainSlidingActivity ma, SlideDialog sd) {
		activity = ma;
		dialog = sd;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
		dialog.dismiss();
	}
}
