/*
 * Passes each tapped row position to ZipFileView.openRow, which either enters the folder or
 * extracts and opens the file.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ZipEntryClickListener implements AdapterView.OnItemClickListener {
	final ZipFileView view;

	ZipEntryClickListener(ZipFileView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		view.openRow(position);
	}
}
