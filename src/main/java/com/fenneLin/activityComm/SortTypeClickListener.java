/*
 * Click handler for the sort-by options (name, type, size, time) in the search result sort dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

final class SortTypeClickListener implements View.OnClickListener {
	final FileSearchResult activity;
	final SlideDialog container;

	SortTypeClickListener(FileSearchResult activity, SlideDialog container) {
		this.activity = activity;
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		if (!v.isSelected()) {
			v.setSelected(true);
			// The view matching the current sortType 0 to 3 is cleared; any other value clears
			// nothing.
			if (activity.sortType == 0) {
				container.findViewById(R.id.byname_tv).setSelected(false);
			} else if (activity.sortType == 1) {
				container.findViewById(R.id.bytype_tv).setSelected(false);
			} else if (activity.sortType == 2) {
				container.findViewById(R.id.bysize_tv).setSelected(false);
			} else if (activity.sortType == 3) {
				container.findViewById(R.id.bytime_tv).setSelected(false);
			}
			// The new sort type is the clicked view's Integer tag, e.g. tag 2 with a previous type
			// of 0 clears byname_tv and re-sorts with type 2.
			Integer nType = (Integer) v.getTag();
			activity.sortType = nType.intValue();
			activity.sortAndRefresh();
		}
	}
}
