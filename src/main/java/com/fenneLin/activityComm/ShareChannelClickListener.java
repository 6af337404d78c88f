/*
 * Handles a pick in the remark share dialog. The dialog is dismissed, and the fragment's
 * shareRemark gets the book and remark details captured when the dialog was built. The picked
 * row's position is passed as the channel.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.CustomDialog;

/** A channel of the remark share dialog: closes the dialog and shares the remark through it. */
final class ShareChannelClickListener implements AdapterView.OnItemClickListener {
	private final AllBookRemarksFragment fragment;
	private final CustomDialog dialog;
	/**
	 * Everything the share needs is fixed when the dialog is built, so a pick does not read the
	 * book info again.
	 */
	private final long bookId;
	private final int bookStore;
	private final String filePath;
	private final String bookName;
	private final String author;
	private final String excerpt;
	private final String notes;

	ShareChannelClickListener(AllBookRemarksFragment fragment, CustomDialog dialog, long bookId, int bookStore,
			String filePath, String bookName, String author, String excerpt, String notes) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.bookId = bookId;
		this.bookStore = bookStore;
		this.filePath = filePath;
		this.bookName = bookName;
		this.author = author;
		this.excerpt = excerpt;
		this.notes = notes;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		// position is the row's index in the channel list and is passed through unchanged.
		fragment.shareRemark(bookId, bookStore, filePath, bookName, author, excerpt, notes, position);
	}
}
