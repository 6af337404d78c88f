/*
 * Deletes the bookmark for the given book ID from the page view, redraws the page, then closes the
 * dialog.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;

//删除书签
final class DeleteRemarkClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private final long bookId;
	private final TextReader reader;
	
	DeleteRemarkClickListener(TextReader _reader,long bookId, Dialog dialog2) {
		reader = _reader;
		this.bookId = bookId;
		this.dialog = dialog2;
	}
	@Override
	public void onClick(View view){
		reader.pageView.deleteRemark(bookId);
		// The refresh comes after the delete so the redrawn page no longer includes the mark.
		reader.pageView.refresh();
		dialog.dismiss();
	}
}
