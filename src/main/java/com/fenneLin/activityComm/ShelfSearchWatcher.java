/*
 * Reruns the shelf picker's search after every edit with the trimmed text, so a box holding only
 * spaces searches with an empty string. The two other watcher callbacks do nothing.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

/** The search box of the shelf picker: the list follows the text. */
final class ShelfSearchWatcher implements TextWatcher {
	private final Activity_ShuBar_BookShelfSearch activity;

	ShelfSearchWatcher(Activity_ShuBar_BookShelfSearch activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.search(s.toString().trim());
	}
}
