/*
 * beforeTextChanged takes a snapshot of the whole text. onTextChanged then hands the publish
 * screen the changed range along with both the old and the new text.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Mirrors the user's edits of the content box into the publish screen's list of characters; the
 * screen's own rewrites of the box (isEditorUpdating) are not edits and are skipped.
 */
final class ContentTextWatcher implements TextWatcher {
	private final BookBarBookSharePublish activity;
	private String before = "";

	ContentTextWatcher(BookBarBookSharePublish activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		before = s.toString();
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int removed, int added) {
		// The flag covers a single change: the first call clears it, so the next change counts as
		// an edit again.
		if (activity.isEditorUpdating) {
			activity.isEditorUpdating = false;
			return;
		}
		BookBarBookSharePublish.applyContentChange(activity, start, removed, added, before, s.toString());
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
