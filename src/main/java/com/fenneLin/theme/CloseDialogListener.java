/*
 * Click handler that passes the activity, the dialog and the dialog's img_bg_rl view to
 * AppUtils.dismissWithAnimation, so both leave with the exit animation.
 */
package com.fenneLin.theme;

import android.app.Activity;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

/**
 * The close icon of an image dialog: the dialog and its image header slide out.
 */
final class CloseDialogListener implements View.OnClickListener {
	final Activity activity;
	final SlideDialog dialog;

	CloseDialogListener(Activity activity, SlideDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.dismissWithAnimation(activity, dialog, dialog.findViewById(R.id.img_bg_rl));
	}
}
