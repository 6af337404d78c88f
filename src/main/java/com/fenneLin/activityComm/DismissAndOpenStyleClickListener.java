/*
 * Click handler that, when the activity holds an exitStyle, passes it to
 * BookStoreStyleBaseFragment.a, and then always dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.views.BookStoreStyleBaseFragment;

final class DismissAndOpenStyleClickListener implements View.OnClickListener {
	final MainSlidingActivity activity;
	final SlideDialog dialog;

	DismissAndOpenStyleClickListener(MainSlidingActivity ma, SlideDialog sd) {
		activity = ma;
		dialog = sd;
	}
	@Override
	public final void onClick(View v) {
		// exitStyle is filled by StyleListDispatcher when a style whose name starts with 隐藏3
		// arrives.
		if(activity.exitStyle!=null){
			BookStoreStyleBaseFragment.a(activity, activity.exitStyle, Integer.MAX_VALUE);
		}
		dialog.dismiss();
	}
}
