/*
 * Keeps the clear icon in step with the search box after every text change: it is hidden while the
 * box is empty and shown otherwise.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final Cmcc_BsGoSearch search;
	SearchTextWatcher(Cmcc_BsGoSearch search) {
		super();
		this.search = search;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Either view may still be null; this check and the catch leave the icon unchanged
			// instead of failing while the user types.
			if (search.clearIcon != null && search.searchEdit != null) {
				if (TextUtils.isEmpty(search.searchEdit.getText().toString())) {
					search.clearIcon.setVisibility(View.GONE);
				} else {
					search.clearIcon.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
