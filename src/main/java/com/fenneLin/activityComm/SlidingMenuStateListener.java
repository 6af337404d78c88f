/*
 * Forwards the sliding menu's open and close events to the owning screen as a(true) and a(false);
 * one instance fills both listener roles.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OnCloseListener;
import com.fenneLin.views.OnOpenListener;

/**
 * Tells a SlidingFragmentActivity when its sliding menu has opened or closed.
 */
final class SlidingMenuStateListener implements OnOpenListener, OnCloseListener {
	final SlidingFragmentActivity activity;

	SlidingMenuStateListener(SlidingFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOpen() {
		activity.a(true);
	}

	@Override
	public final void onClose() {
		activity.a(false);
	}
}
