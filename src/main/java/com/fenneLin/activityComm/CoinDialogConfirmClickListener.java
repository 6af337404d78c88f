/*
 * Click handler for the gold coin dialog's confirm button. It passes the activity and sub-style to
 * BookStoreStyleBaseFragment.a with Integer.MAX_VALUE, requests the style reward and dismisses the
 * dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.views.BookStoreStyleBaseFragment;

final class CoinDialogConfirmClickListener implements View.OnClickListener {
	final CoinScoreDialogTask task;
	final BookMeta.MBookStoreStyle style;
	final SlideDialog dialog;

	CoinDialogConfirmClickListener(CoinScoreDialogTask dd,
			BookMeta.MBookStoreStyle mibo, SlideDialog sd) {
		task = dd;
		style = mibo;
		dialog = sd;
	}

	@Override
	public final void onClick(View v) {
		BookStoreStyleBaseFragment.a(task.listener.activity, style,
				Integer.MAX_VALUE);
		// The reward reply goes to CoinTipToastListener, which shows any returned text as a popup
		// at the top of the screen.
		BookStoreManager.getInstance().requestStyleReward(new CoinTipToastListener(this), style.styleId, style.styleParam);
		dialog.dismiss();
	}
}
