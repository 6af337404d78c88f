/*
 * Does no work of its own when run; it forwards to the detail screen's static layoutKeyTags.
 */
package com.fenneLin.activityComm;

/** Lays out the keyword tags of the detail screen once the tag row has its width. */
final class KeyTagLayoutRunnable implements Runnable {
	private final Ydx_BsBookDetail_v2 activity;

	KeyTagLayoutRunnable(Ydx_BsBookDetail_v2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Ydx_BsBookDetail_v2.layoutKeyTags(activity);
	}
}
