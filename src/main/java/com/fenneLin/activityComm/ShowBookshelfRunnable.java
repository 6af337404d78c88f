/*
 * Delayed task from the file manager menu that brings the bookshelf activity to the top, passing
 * the file manager's book group id under "default_intent_key".
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.fenneLin.activityManager.ActivityStackManager;

final class ShowBookshelfRunnable implements Runnable {
	final FilemanItemClickListener parent;

	ShowBookshelfRunnable(FilemanItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		bundle.putInt("default_intent_key", parent.fileman.bookGroupId);
		ActivityStackManager.getInstance().startTopActivityByClass(MyBooksActivity.class, bundle);
	}
}
