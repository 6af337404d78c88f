/*
 * Forwards each tap on a list row to Activity_BaiduYunSearch.toggleTools with the tapped position;
 * the view and id go unused.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class YunSearchItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_BaiduYunSearch search;

	YunSearchItemClickListener(Activity_BaiduYunSearch search) {
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		search.toggleTools(position);
	}
}
