/*
 * Runnable that smoothly scrolls the detail screen's scroll view back to its top.
 */
package com.fenneLin.activityComm;

final class ScrollTopRunnable implements Runnable {
    final Ydx_BsBookDetail_v2 activity;
	ScrollTopRunnable(Ydx_BsBookDetail_v2 activity){
        this.activity = activity;
	}
	@Override
	public void run() {
		activity.scrollView.smoothScrollTo(0, 0);
	}
}
