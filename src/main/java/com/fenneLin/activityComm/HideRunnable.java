/*
 * Removes the panel's rootView from the container it was added to; the runnable keeps only a
 * reference to the panel.
 */
package com.fenneLin.activityComm;

/**
 * Takes the layout panel off the reader once its slide-out has played.
 */
final class HideRunnable implements Runnable {
	final ReaderPreferenceView view;

	HideRunnable(ReaderPreferenceView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.container.removeView(view.rootView);
	}
}
