/*
 * Tapping a saved path row passes the row's position to FilePathMarkManager.pick.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class PathMarkClickListener implements AdapterView.OnItemClickListener {
	final FilePathMarkManager manager;

	PathMarkClickListener(FilePathMarkManager manager) {
		this.manager = manager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		manager.pick(position);
	}
}
