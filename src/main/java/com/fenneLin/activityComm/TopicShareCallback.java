/*
 * Reacts to each of the three share outcomes with a toast. On success alone it also calls
 * report(), which a subclass can replace to record the share differently.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.share.ShareHelper;

/** How sharing a shared book's post ended; a share that went through is reported. */
class TopicShareCallback implements OnLoadListener {
	final Activity_StarShareLocalBookDetail activity;

	TopicShareCallback(Activity_StarShareLocalBookDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		report();
	}

	/**
	 * Runs only after the success toast, and reads bookId from the activity at that moment rather
	 * than at construction.
	 */
	void report() {
		ShareHelper.share(activity.bookId, 0);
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
