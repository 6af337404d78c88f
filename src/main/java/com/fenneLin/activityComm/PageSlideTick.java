/*
 * Runnable that moves the page turn on by one step through ReaderPageView.slideStep.
 */
package com.fenneLin.activityComm;

/**
 * One frame of the page turn effect.
 */
final class PageSlideTick implements Runnable {
	final ReaderPageView view;

	PageSlideTick(ReaderPageView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.slideStep();
	}
}
