/*
 * Runnable posted for a held press; running it calls the page view's onLongPress.
 */
package com.fenneLin.activityComm;

/**
 * Runs when a press on the page has been held long enough: a selection starts there.
 */
final class PageLongPressTask implements Runnable {
	final ReaderPageView view;

	PageLongPressTask(ReaderPageView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.onLongPress();
	}
}
