/*
 * Hides the fragment's overlay while the dialog shows, using INVISIBLE so the overlay keeps its
 * layout space. FocusTipDismissListener makes it visible again.
 */
package com.fenneLin.views;

import android.view.View;

final class StoreDialogShowListener implements android.content.DialogInterface.OnShowListener
{
	final com.fenneLin.views.BookStoreStyle_24_Fragment fragment;

	StoreDialogShowListener(BookStoreStyle_24_Fragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	public final void onShow(android.content.DialogInterface dialog)
	{
		this.fragment.overlayView.setVisibility(View.INVISIBLE);
	}
}
