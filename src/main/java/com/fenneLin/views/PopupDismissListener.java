/*
 * On dismiss, if the editor's pullupDialog is still set, clears its loading tip and resets
 * loadState to 0; otherwise nothing changes.
 */
package com.fenneLin.views;

final class PopupDismissListener implements android.content.DialogInterface.OnDismissListener
{
	final com.fenneLin.views.BookCoverEditor popup;

	PopupDismissListener(com.fenneLin.views.BookCoverEditor editor)
	{
		super();
		this.popup = editor;
	}

	public final void onDismiss(android.content.DialogInterface dialog)
	{
		if (this.popup.pullupDialog != null)
		{
			this.popup.setLoadingTip("");
			this.popup.loadState = 0;
		}
	}
}
