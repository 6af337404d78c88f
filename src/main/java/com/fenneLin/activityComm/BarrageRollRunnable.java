package com.fenneLin.activityComm;

import android.animation.ObjectAnimator;

/**
 * Starts the barrage roll a while after both rows were first filled: the first row slides up out
 * of view and the second slides in after it.
 */
final class BarrageRollRunnable implements Runnable {
	final BookStoreHomeFragment owner;

	BarrageRollRunnable(BookStoreHomeFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void run() {
		ObjectAnimator.ofFloat(owner.readRedLlV1, "translationY", new float[] { 0.0F, -owner.barrageSlideDistance })
				.setDuration(300L).start();
		owner.onTopBannerHidden();
	}
}
