/*
 * Starts a search from the keyboard's search action or the Enter key. A non-empty query goes to
 * initParamsAndRequestData, and an empty one shows a short toast asking for a keyword.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import common.util.text.strings.StringUtils2;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final Cmcc_BsGoSearch search;
	SearchEditorActionListener(Cmcc_BsGoSearch search) {
		super();
		this.search = search;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// For Enter, only key-up runs the search, so one press searches once. Key-down still
			// returns true below and is consumed.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| event.getAction() == KeyEvent.ACTION_UP) {
				String query = search.searchEdit.getText().toString();
				if (StringUtils2.isNotEmpty(query)) {
					search.initParamsAndRequestData(query);
				} else {
					Toast.makeText(search, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
		return false;
	}
}
