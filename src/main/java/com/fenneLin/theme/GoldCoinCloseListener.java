/*
 * Click handler that passes the activity, the dialog and the dialog's img_bg_rl view to
 * AppUtils.dismissWithAnimation on every click.
 */
package com.fenneLin.theme;

import android.app.Activity;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

/**
 * The close icon of the coin total dialog: the dialog and its coin header slide out.
 */
final class GoldCoinCloseListener implements View.OnClickListener {
	final SlideDialog dialog;
	final Activity activity;

	GoldCoinCloseListener(SlideDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.dismissWithAnimation(activity, dialog, dialog.findViewById(R.id.img_bg_rl));
	}
}
