/*
 * Long-press handler for the search result list: outside select mode it opens the item menu for
 * the pressed row.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FileSearchResultItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FileSearchResult activity;

	FileSearchResultItemLongClickListener(FileSearchResult activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		if (!activity.selectMode) {
			FileSearchResult.showItemMenu(activity, position);
		}
		// The event is consumed in both modes, so a long press does not also fire the item click.
		return true;
	}

}
