/*
 * Cuts any title longer than MAX_TITLE characters right after each edit and shows a toast.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/** Keeps a post's title within 30 characters. */
final class TitleTextWatcher implements TextWatcher {
	static final int MAX_TITLE = 30;

	private final BookBarBookSharePublish activity;

	TitleTextWatcher(BookBarBookSharePublish activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() > MAX_TITLE) {
			// Deleting inside afterTextChanged fires the watcher again, but the text is then
			// exactly 30 long, so the second pass does nothing; pasting 35 characters drops the
			// last 5.
			s.delete(MAX_TITLE, s.length());
			Toast.makeText(activity, "标题不能超过" + MAX_TITLE + "字", Toast.LENGTH_SHORT).show();
		}
	}
}
