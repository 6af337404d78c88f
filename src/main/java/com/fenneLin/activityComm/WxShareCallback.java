/*
 * Keeps the toasts of TopicShareCallback and swaps only the recording step, reporting the book's
 * id and name through ShareHelper.shareBook.
 */
package com.fenneLin.activityComm;

import com.fenneLin.share.ShareHelper;

/** How sharing a shared book's page ended; a share that went through is reported. */
final class WxShareCallback extends TopicShareCallback {
	WxShareCallback(Activity_StarShareLocalBookDetail activity) {
		super(activity);
	}

	@Override
	void report() {
		ShareHelper.shareBook(activity.bookId, activity.bookName);
	}
}
