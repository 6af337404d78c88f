/*
 * Finish listener that closes the activity hosting the given ImageDetailFragment when onFinish
 * fires.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.FinishListener;

final class ActivityFinishAction implements FinishListener {
	final ImageDetailFragment owner;

	private ActivityFinishAction(ImageDetailFragment instance) {
		owner = instance;
	}
	/**
	 * The byte argument is ignored; this package-visible constructor only forwards to the private
	 * one.
	 */
	ActivityFinishAction(ImageDetailFragment instance,byte unused) {
		this(instance);
	}

	@Override
	public final void onFinish() {
		owner.getActivity().finish();
	}
}
