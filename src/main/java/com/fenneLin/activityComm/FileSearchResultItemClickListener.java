package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FileSearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final FileSearchResult activity;

	FileSearchResultItemClickListener(FileSearchResult activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		// In select mode a tap only toggles the mark; otherwise it opens the item.
		if (activity.selectMode) {
			FileSearchResult.toggleCheck(activity, position);
			return;
		}
		FileSearchResult.openItem(activity, position);
	}

}
