/*
 * Waits for the tab switch animation to finish, then fills the ReaderPreferenceView of the owning
 * ToolbarSelectClickListener with the rows of the tab fixed when this listener was built.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

/**
 * When the tab switch animation of the layout panel ends, the rows of the chosen tab are built:
 * 0 font sizes, 1 spacing, 2 margins, 3 advanced.
 */
final class ToolbarSelectAnimationListener implements Animation.AnimationListener {
	final ToolbarSelectClickListener listener;
	final int type;

	ToolbarSelectAnimationListener(ToolbarSelectClickListener listener, int type) {
		this.listener = listener;
		this.type = type;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The view is read from the listener when the animation ends, not stored at construction.
		ReaderPreferenceView view = listener.selector;
		switch (type) {
			case 0:
				view.populateFontSizeSeekBars();
				break;
			case 1:
				ReaderPreferenceView.populateSpacingSeekBars(view);
				break;
			case 2:
				ReaderPreferenceView.populateMarginSeekBars(view);
				break;
			// Every type other than 0, 1 or 2, negatives included, falls through to the advanced
			// options.
			default:
				ReaderPreferenceView.populateAdvancedOptions(view);
				break;
		}
	}
}
