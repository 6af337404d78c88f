/*
 * Runnable that calls applyOrientation on the ReaderLayout it was given, so the call can be posted
 * and run later.
 */
package com.fenneLin.activityComm;

/**
 * Applies the reader layout's screen turn lock on the UI thread.
 */
final class ReaderOrientationTask implements Runnable {
	final ReaderLayout layout;

	ReaderOrientationTask(ReaderLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		layout.applyOrientation();
	}
}
