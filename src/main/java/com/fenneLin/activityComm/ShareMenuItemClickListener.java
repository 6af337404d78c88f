/*
 * Handles a pick in the share menu. It closes the dialog and maps the row position to a share type
 * on the detail activity. It then either shows the share dialog or requests a share link while a
 * waiting dialog is shown.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookContentLoader;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.misc.DialogManager;

final class ShareMenuItemClickListener implements AdapterView.OnItemClickListener {
    final Ydx_BsBookDetail_v2 detailActivity;
    final SlideDialog dialog;
	ShareMenuItemClickListener(Ydx_BsBookDetail_v2 activity, SlideDialog d){
        detailActivity = activity;
        dialog = d;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		dialog.dismiss();
		// Positions 1 and 2 map to types 2 and 1, swapped. Any position outside 0 to 4 leaves the
		// previous shareType in place.
		switch(position) {
		case 0:
            detailActivity.shareType = 0;
			break;
		case 1:
            detailActivity.shareType = 2;
			break;
		case 2:
            detailActivity.shareType = 1;
			break;
		case 3:
            detailActivity.shareType = 3;
			break;
		case 4:
            detailActivity.shareType = 4;
			break;
		}
		
		if( detailActivity.shareType == 6 ) {
			DialogManager.getInstance().showShareDialog(detailActivity);
		} else {
			// The loader gets the book id, the source type and the share type's state text, with
			// the detail activity passed as its listener.
			BookContentLoader.getInstance().requestShareUrl(detailActivity.detailInfo.bookId, detailActivity.detailInfo.sourceType,
                    0, Ydx_BsBookDetail_v2.getStateText(detailActivity.shareType),
                    detailActivity);
			detailActivity.showWaitingDialog(new String[] {"获取分享链接..."});
		}
	}
}
