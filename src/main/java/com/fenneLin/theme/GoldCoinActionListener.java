/*
 * Click handler that dismisses the coin dialog through AppUtils.dismissWithAnimation and passes
 * the img_bg_rl header view only when type is 1.
 */
package com.fenneLin.theme;

import android.app.Activity;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

/**
 * The close icon of the coin dialog: the dialog slides out, with its coin header for type 1 (the
 * only type that shows the header).
 */
final class GoldCoinActionListener implements View.OnClickListener {
	final int type;
	final SlideDialog dialog;
	final Activity activity;

	GoldCoinActionListener(int type, SlideDialog dialog, Activity activity) {
		this.type = type;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// For any other type the header argument is null, so only the dialog itself is given to
		// the animation.
		View header = type == 1 ? dialog.findViewById(R.id.img_bg_rl) : null;
		AppUtils.dismissWithAnimation(activity, dialog, header);
	}
}
