/*
 * Runnable that reloads the detail screen's content by calling loadDetail when run.
 */
package com.fenneLin.activityComm;

final class DetailRefreshRunnable implements Runnable {
    final Ydx_BsBookDetail_v2 activity;
	DetailRefreshRunnable(Ydx_BsBookDetail_v2 act){
        activity = act;
	}

    @Override
    public void run() {
        activity.loadDetail();
    }
}
