/*
 * Handles taps on remark rows of the remark list fragment. In selection mode the tap goes only to
 * the fragment's selectItems. Otherwise the tapped group and remark are kept in fields, and a
 * two-button dialog titled with the remark text is shown with this object as its callback. The
 * dialog's answer comes back through onResult, which reads those fields, so onChildClick must run
 * before any onResult for the same remark.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ExpandableListView;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.model.BookRemark;
import com.fenneLin.model.BookRemarkGroup;

import java.util.Map;

/**
 * A tap on a remark: in selection mode it checks or unchecks the remark; otherwise it asks
 * whether to share the remark or to write its note (button 0 shares, the close button, -1, edits
 * the note).
 */
final class RemarkChildClickListener implements ExpandableListView.OnChildClickListener, ResultCallback {
	private final AllBookRemarksFragment fragment;
	/**
	 * Kept between the tap and the dialog's answer, and overwritten by each new tap outside
	 * selection mode.
	 */
	private BookRemarkGroup tappedGroup;
	private BookRemark tappedRemark;

	RemarkChildClickListener(AllBookRemarksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (fragment.selectionMode) {
			fragment.selectItems(groupPosition, childPosition);
			// Returning true consumes the click, so the list does no child-click handling of its
			// own.
			return true;
		}
		tappedGroup = fragment.remarks.get(groupPosition);
		tappedRemark = tappedGroup.remarks.get(childPosition);
		DialogBuilder.showDefaultDialog(fragment.hostActivity, true).setTitle(tappedRemark.content)
				.setButtons("分享", "备注").setCallback(this);
		return true;
	}

	@Override
	public void onResult(int which) {
		// An answer other than 0 or -1 does nothing.
		if (which == 0) {
			Map<String, Object> book = Config.getBookInfoById(tappedGroup.recordId);
			// With no book info the defaults stay: id 0, store 0, an empty path and an empty
			// author. Sharing still goes ahead with the group's book name and the remark text.
			long bookId = 0;
			int store = 0;
			String path = "";
			String author = "";
			if (book != null) {
				store = ((Integer) book.get("onlinetype")).intValue();
				path = (String) book.get("file_fullname");
				author = book.get("author") == null ? "" : (String) book.get("author");
				try {
					// A book id that is not a number, for example "abc", falls back to 0, the same
					// as a missing book.
					bookId = Long.parseLong((String) book.get("bookid"));
				} catch (NumberFormatException e) {
					bookId = 0;
				}
			}
			// A null note is sent as an empty string.
			fragment.showShareDialog(bookId, store, path, tappedGroup.bookName, author, tappedRemark.content,
					tappedRemark.note == null ? "" : tappedRemark.note);
		} else if (which == -1) {
			fragment.showRemarkNoteDialog(tappedRemark);
		}
	}
}
