package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;

/**
 * A tap on the shared book: a book of the store opens its detail screen; a reader's own book is
 * downloaded (as its download button does).
 */
final class AttachBookClickListener implements View.OnClickListener {
	private final Activity_StarShareLocalBookDetail activity;

	AttachBookClickListener(Activity_StarShareLocalBookDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookShareMeta.MBookBarShareItem item = activity.shareItem;
		if (item == null) {
			return;
		}
		if (item.iBookStore != 0 && item.iBid > 0) {
			BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
			info.bookId = item.iBid;
			info.iBid = item.iBid;
			info.iBookStore = item.iBookStore;
			info.title = item.iBookName;
			Intent intent = new Intent(activity, Ydx_BsBookDetail_v2.class);
			intent.putExtra("bookinfo", info);
			activity.startActivity(intent);
		} else {
			((View) activity.xzText.getParent()).performClick();
		}
	}
}
