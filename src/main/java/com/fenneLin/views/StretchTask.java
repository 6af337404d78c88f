package com.fenneLin.views;

import android.view.View;

/**
 * Brings a view wholly into a SlowStrechScrollView after the layout pass.
 */
final class StretchTask implements Runnable {
	private final SlowStrechScrollView scrollView;
	private final View view;
	private final boolean smooth;

	StretchTask(SlowStrechScrollView scrollView, View view, boolean smooth) {
		this.scrollView = scrollView;
		this.view = view;
		this.smooth = smooth;
	}

	@Override
	public void run() {
		scrollView.showWhole(view, smooth);
	}
}
