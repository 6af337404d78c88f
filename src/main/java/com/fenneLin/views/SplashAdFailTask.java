/*
 * Reads adListener when it runs rather than when it is posted, so a listener cleared in between is
 * not told.
 */
package com.fenneLin.views;

/**
 * Reports the failed ad load of a SplashAddView on the UI thread.
 */
final class SplashAdFailTask implements Runnable {
	final SplashAddView view;

	SplashAdFailTask(SplashAddView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.adListener != null)
			view.adListener.onAdFailed();
	}
}
