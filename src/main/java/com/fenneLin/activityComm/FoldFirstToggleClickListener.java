/*
 * Click handler for the folder-first and file-first options in the search result sort dialog; it
 * keeps one option selected and flips fileFolderOrderType before re-sorting.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

final class FoldFirstToggleClickListener implements View.OnClickListener {
	final FileSearchResult result;
	final SlideDialog container;

	FoldFirstToggleClickListener(FileSearchResult result, SlideDialog container) {
		this.result = result;
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		// Tapping the option already selected does nothing, so it causes no re-sort.
		if (!v.isSelected()) {
			v.setSelected(true);
			// Type 0 clears fold_first_tv and becomes 1; any other value clears file_first_tv and
			// becomes 0.
			if (result.fileFolderOrderType == 0) {
				container.findViewById(R.id.fold_first_tv).setSelected(false);
				result.fileFolderOrderType = 1;
			} else {
				container.findViewById(R.id.file_first_tv).setSelected(false);
				result.fileFolderOrderType = 0;
			}
			result.sortAndRefresh();
		}
	}
}
