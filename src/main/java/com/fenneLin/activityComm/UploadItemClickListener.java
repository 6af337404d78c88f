/*
 * Toggles the upload item at the tapped row by passing its adapter position to
 * YunUploadBooks.toggleItem; the view and id are unused.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class UploadItemClickListener implements AdapterView.OnItemClickListener {
	final YunUploadBooks activity;

	UploadItemClickListener(YunUploadBooks activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.toggleItem(position);
	}
}
