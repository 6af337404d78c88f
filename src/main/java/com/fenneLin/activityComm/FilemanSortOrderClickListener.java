package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class FilemanSortOrderClickListener implements View.OnClickListener {
	final Fileman fileman;
	final SlideDialog container;

	FilemanSortOrderClickListener(Fileman fileman, SlideDialog container) {
		this.fileman = fileman;
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		// Only the unselected option reacts: the other is deselected and the ascending flag in
		// Config is inverted before the list is re-sorted.
		if (!v.isSelected()) {
			v.setSelected(true);
			if (Config.FilemanSec.iSortAscend) {
				container.findViewById(R.id.ascsort_tv).setSelected(false);
			} else {
				container.findViewById(R.id.dessort_tv).setSelected(false);
			}
			Config.FilemanSec.iSortAscend = Config.FilemanSec.iSortAscend ? false : true;
			Fileman.refreshList(fileman);
		}
	}
}
