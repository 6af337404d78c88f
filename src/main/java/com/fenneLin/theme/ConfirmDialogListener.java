/*
 * Click handler that keeps the activity, the store style and the dialog. On a click it starts the
 * dismissal of the dialog and its img_bg_rl view, then opens the style through
 * BookStoreStyleBaseFragment.openStyle.
 */
package com.fenneLin.theme;

import android.app.Activity;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.views.BookStoreStyleBaseFragment;

/**
 * The confirm button of the coin dialog: the dialog slides out and the style's target opens.
 */
final class ConfirmDialogListener implements View.OnClickListener {
	final Activity activity;
	final BookMeta.MBookStoreStyle style;
	final SlideDialog dialog;

	ConfirmDialogListener(Activity activity, BookMeta.MBookStoreStyle style, SlideDialog dialog) {
		this.activity = activity;
		this.style = style;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.dismissWithAnimation(activity, dialog, dialog.findViewById(R.id.img_bg_rl));
		// Called as soon as dismissWithAnimation returns, so opening the style does not follow the
		// end of the animation.
		BookStoreStyleBaseFragment.openStyle(activity, style, Integer.MAX_VALUE);
	}
}
