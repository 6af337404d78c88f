/*
 * Handles a tap in the book's share dialog. It closes the dialog and records the tapped row as the
 * activity's share type. It then builds a title and a summary from the book and topic, and asks
 * BookShareAPI for a share link with the activity as the listener. A progress dialog stays up
 * until the answer arrives.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.dialog.SlideDialog;

/**
 * A service of the shared book's share dialog (0 Weibo, 1 WeChat, 2 moments, 3 QQ): the book's
 * share address is asked for, and the share goes out when it comes (answer 54).
 */
final class ShareDialogItemListener implements AdapterView.OnItemClickListener {
	private final Activity_StarShareLocalBookDetail activity;
	private final SlideDialog dialog;

	ShareDialogItemListener(Activity_StarShareLocalBookDetail activity, SlideDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		activity.shareType = position;
		// Any 《 or 》 already in the name is stripped before the name is wrapped once, so a name of
		// 《Title》 becomes 《Title》 and not 《《Title》》.
		String title = "《" + activity.bookName.replaceAll("《|》", "") + "》";
		String content = activity.topicName == null ? "" : "分享自帖子《" + activity.topicName + "》";
		String cover = activity.shareItem == null ? null : activity.shareItem.iPosterPortrait;
		BookShareAPI.getInstance().GetShareLink(activity.bookId, activity.topicId, cover, title, content, activity);
		activity.showProgressDialog("获取分享链接...");
	}
}
