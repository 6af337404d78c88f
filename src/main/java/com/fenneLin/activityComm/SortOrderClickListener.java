/*
 * Click handler for the ascending and descending options in the search result sort dialog: it
 * clears the other option, inverts sortAscend and re-sorts.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

final class SortOrderClickListener implements View.OnClickListener {
	final FileSearchResult activity;
	final SlideDialog container;

	SortOrderClickListener(FileSearchResult activity, SlideDialog container) {
		this.activity = activity;
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		// Tapping the option already selected does nothing.
		if (!v.isSelected()) {
			v.setSelected(true);
			// While ascending, ascsort_tv is the one to clear.
			if (activity.sortAscend) {
				container.findViewById(R.id.ascsort_tv).setSelected(false);
			} else {
				container.findViewById(R.id.dessort_tv).setSelected(false);
			}
			activity.sortAscend = activity.sortAscend ? false : true;
			activity.sortAndRefresh();
		}
	}
}
