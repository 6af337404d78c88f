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
		// In select mode a tap goes only to access$2500; otherwise it goes to access$2800.
		if (activity.selectMode) {
			FileSearchResult.access$2500(activity, position);
			return;
		}
		FileSearchResult.access$2800(activity, position);
	}

}
