/*
 * Reacts only to the keyboard's search action on the search-all screen. The search box text is
 * stored as the activity's keyword and passed to startSearch. An empty box gets a toast instead.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import common.util.text.strings.StringUtils2;

/**
 * The keyboard's search key searches both sources for the typed keyword; an empty one is refused
 * with a hint.
 */
final class SearchAllEditorActionListener implements TextView.OnEditorActionListener {
	final Activity_SearchAll activity;

	SearchAllEditorActionListener(Activity_SearchAll activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			// Other actions return false so the editor handles them as usual. A search action
			// always returns true, even when it is refused.
			return false;
		}
		String key = activity.searchEdit.getText().toString();
		if (StringUtils2.isNotEmpty(key)) {
			activity.keyword = key;
			Activity_SearchAll.startSearch(activity, key);
		} else {
			Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
