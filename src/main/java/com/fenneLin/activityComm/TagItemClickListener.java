/*
 * Reacts to a tap in the reading-list screen's tag grid. It reads the tag string from the grid's
 * TagsAdapter and passes it to Cmcc_BsReadingList.loadTag.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class TagItemClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsReadingList list;
	TagItemClickListener(Cmcc_BsReadingList list) {
		super();
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is stored as currentTag before the tag's reading lists are loaded.
		TagsAdapter adapter = (TagsAdapter) parent.getAdapter();
		if (adapter != null) {
			String tag = (String) adapter.getItem(position);
			list.currentTag = tag;
			// Both listType cases load the stored tag through the same call.
			if (list.listType == 0) {
				Cmcc_BsReadingList.loadTag(list, list.currentTag);
			} else {
				Cmcc_BsReadingList.loadTag(list, list.currentTag);
			}
		}

	}
}
