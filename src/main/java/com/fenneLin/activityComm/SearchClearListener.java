/*
 * When the clear icon is tapped, empties the search box and hides the icon. It does nothing while
 * the search box is still null.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class SearchClearListener implements View.OnClickListener {
	final Cmcc_BsGoSearch search;
	SearchClearListener(Cmcc_BsGoSearch search) {
		super();
		this.search = search;
	}

	@Override
	public void onClick(View v) {
		if (search.searchEdit != null) {
			search.searchEdit.setText("");
			search.clearIcon.setVisibility(View.GONE);
		}
	}
}
