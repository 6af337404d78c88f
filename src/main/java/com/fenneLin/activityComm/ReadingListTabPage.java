/*
 * Anchors a shelf popup on the reading-list screen to its tag layout; dismissing the popup only
 * writes a log line.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.theme.AppLog;
import com.fenneLin.views.ShelfPopupHost;

final class ReadingListTabPage extends ShelfPopupHost {
	final Cmcc_BsReadingList list;
	ReadingListTabPage(Cmcc_BsReadingList list) {
		super();
		this.list = list;
	}

	@Override
	public View getAnchorView() {
		return list.mTagLayout;
	}

	@Override
	public void onDismiss() {
		AppLog.log(">>>");
	}
}
