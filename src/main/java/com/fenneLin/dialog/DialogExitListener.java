/*
 * Animation listener that finishes a CustomDialog's dismiss when the exit animation ends; start
 * and repeat need no action.
 */
package com.fenneLin.dialog;

import android.view.animation.Animation;

/**
 * Closes a CustomDialog once its exit animation has played.
 */
final class DialogExitListener implements Animation.AnimationListener {
	private final CustomDialog dialog;

	DialogExitListener(CustomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// dismissNow closes the window without starting the animation again.
		dialog.dismissNow();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
