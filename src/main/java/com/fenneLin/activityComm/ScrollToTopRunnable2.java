/*
 * Selects the first row of the activity's list, which brings the list back to its top.
 */
package com.fenneLin.activityComm;

final class ScrollToTopRunnable2 implements Runnable {
    final MyBooksActivity activity;

    ScrollToTopRunnable2(MyBooksActivity myBooksActivity) {
    	activity = myBooksActivity;
	}

	@Override
	public final void run() {
		activity.listView.setSelection(0);
	}

}
