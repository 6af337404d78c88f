/*
 * Tap handler for the directory picker list.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FilePathSelectItemClickListener implements AdapterView.OnItemClickListener {
	final FilePathSelect select;

	FilePathSelectItemClickListener(FilePathSelect select) {
		this.select = select;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside the root, row 0 is the parent entry and goes up; every other row, and row 0 at
		// the root, is entered as a directory.
		if (position == 0 && !select.isRoot()) {
			FilePathSelect.goToParent(select);
		} else {
			FilePathSelect.enterDirectory(select, position);
		}
	}
}
