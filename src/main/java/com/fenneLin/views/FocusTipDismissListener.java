/*
 * Runs when the focus tip dialog closes. It stores false under show_focus_tip in Config and sets
 * the like icon to match the style's status. It then schedules the fragment itself to run 500 ms
 * later and makes the overlay visible.
 */
package com.fenneLin.views;

import android.view.View;
import com.aerfa.reader.R;
import com.fenneLin.config.Config;

final class FocusTipDismissListener implements android.content.DialogInterface.OnDismissListener
{
	final com.fenneLin.views.BookStoreStyle_24_Fragment fragment;
	final com.fenneLin.bookstore.BookMeta.MBookStoreStyle style;

	FocusTipDismissListener(BookStoreStyle_24_Fragment fragment, com.fenneLin.bookstore.BookMeta.MBookStoreStyle style)
	{
		super();
		this.fragment = fragment;
		this.style = style;
	}

	public final void onDismiss(android.content.DialogInterface dialog)
	{
		Config.PutBoolean("show_focus_tip", false);
		// Status 1 gets the unlike icon; any other status gets the like icon.
		if (this.style.status == 1)
		{
			fragment.likeIcon.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.book_subject_unlike_icon, new int[0]));
		}
		else
		{
			fragment.likeIcon.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.book_subject_like_icon, new int[0]));
		}
		fragment.postDelayed(this.fragment, 500);
		// StoreDialogShowListener hides this overlay when a dialog shows; this makes it visible
		// again.
		fragment.overlayView.setVisibility(View.VISIBLE);
	}
}
