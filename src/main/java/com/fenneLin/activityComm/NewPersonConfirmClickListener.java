/*
 * Confirm handler for the new person dialog. It passes the activity's newPersonStyle to
 * BookStoreStyleBaseFragment.a when one was received, then always dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.views.BookStoreStyleBaseFragment;

final class NewPersonConfirmClickListener implements View.OnClickListener {
	final NewPersonBannerTask task;
	final SlideDialog dialog;

	NewPersonConfirmClickListener(
			NewPersonBannerTask instance, SlideDialog dialog) {
		task = instance;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// newPersonStyle is filled by NewPersonDataListener from a style whose name starts with 登陆
		// but is longer than that.
		if (task.listener.activity.newPersonStyle != null) {
			BookStoreStyleBaseFragment.a(
					task.listener.activity,
					task.listener.activity.newPersonStyle,
					Integer.MAX_VALUE);
		}
		dialog.dismiss();
	}
}
