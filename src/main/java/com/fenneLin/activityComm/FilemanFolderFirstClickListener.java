package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class FilemanFolderFirstClickListener implements View.OnClickListener {
	final Fileman fileman;
	final SlideDialog container;

	FilemanFolderFirstClickListener(Fileman fileman, SlideDialog container) {
		this.fileman = fileman;
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		// Only the unselected option reacts: the other is deselected and iFileFolderOrderType in
		// Config flips between 0 and 1 before the list is re-sorted.
		if (!v.isSelected()) {
			v.setSelected(true);
			if (Config.FilemanSec.iFileFolderOrderType == 0) {
				container.findViewById(R.id.fold_first_tv).setSelected(false);
				Config.FilemanSec.iFileFolderOrderType = 1;
			} else {
				container.findViewById(R.id.file_first_tv).setSelected(false);
				Config.FilemanSec.iFileFolderOrderType = 0;
			}
			Fileman.refreshList(fileman);
		}
	}
}
