package com.fenneLin.activityComm;

/**
 * One step of the page view's auto read.
 */
final class AutoReadTick implements Runnable {
	final ReaderPageView view;

	AutoReadTick(ReaderPageView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.autoStep();
	}
}
