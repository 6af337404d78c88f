package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.share.ShareHelper;

/** How sharing a shared book's page ended; a share that went through is reported. */
final class WxShareCallback implements OnLoadListener {
	private final Activity_StarShareLocalBookDetail activity;

	WxShareCallback(Activity_StarShareLocalBookDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		ShareHelper.shareBook(activity.bookId, activity.bookName);
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
	}
}
