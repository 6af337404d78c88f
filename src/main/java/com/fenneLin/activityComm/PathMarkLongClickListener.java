/*
 * Long-pressing a saved path row removes it through FilePathMarkManager.remove, by the row's
 * position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class PathMarkLongClickListener implements AdapterView.OnItemLongClickListener {
	final FilePathMarkManager manager;

	PathMarkLongClickListener(FilePathMarkManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		manager.remove(position);
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
