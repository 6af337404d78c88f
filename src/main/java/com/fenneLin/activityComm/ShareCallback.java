package com.fenneLin.activityComm;

import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.share.ShareHelper;

/**
 * Only onSuccess does anything. It shares the book shown on the detail screen, while cancel and
 * close do nothing.
 */
final class ShareCallback implements OnLoadListener {
    final Ydx_BsBookDetail_v2 detailActivity;
	ShareCallback(Ydx_BsBookDetail_v2 activity) {
        detailActivity = activity;
	}

	@Override
	public void onSuccess() {
		ShareHelper.share(detailActivity.detailInfo.bookId, detailActivity.detailInfo.sourceType);
	}

	@Override
	public void onFailure() {
		
	}

	@Override
	public void onCancel() {
		
	}
}
