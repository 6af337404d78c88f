/*
 * Long-press handler for the directory picker list.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FilePathSelectItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FilePathSelect select;

	FilePathSelectItemLongClickListener(FilePathSelect select) {
		this.select = select;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long press selects any row except the parent entry (row 0 outside the root); returning
		// false for that row leaves the event unconsumed.
		if (!(position == 0 && !select.isRoot())) {
			FilePathSelect.selectDirectory(select, position);
			return true;
		}
		return false;
	}
}
