/*
 * Reacts only to the search action on the search result screen. Non-empty searchInput text goes to
 * startSearch, and an empty box gets a toast. Unlike the search-all listener, the keyword is not
 * stored on the screen here.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import common.util.text.strings.StringUtils2;

/**
 * The keyboard's search key on the result screen searches the typed keyword; an empty one is
 * refused with a hint.
 */
final class SearchResultEditorActionListener implements TextView.OnEditorActionListener {
	final Cmcc_BsSearchResult result;

	SearchResultEditorActionListener(Cmcc_BsSearchResult result) {
		this.result = result;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false for other actions leaves them to the editor.
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			return false;
		}
		String key = result.searchInput.getText().toString();
		if (StringUtils2.isNotEmpty(key)) {
			Cmcc_BsSearchResult.startSearch(result, key);
		} else {
			Toast.makeText(result, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}
