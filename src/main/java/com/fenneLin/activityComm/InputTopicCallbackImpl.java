/*
 * The button only forwards to the publish screen's static openPersonHomeMore, which does the
 * picking for the given activity.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarTopicCallback;

/** The input tool's mention button: picks one of the user's posts to mention in the text. */
final class InputTopicCallbackImpl implements BookBarTopicCallback {
	private final BookBarBookSharePublish activity;

	InputTopicCallbackImpl(BookBarBookSharePublish activity) {
		this.activity = activity;
	}

	@Override
	public final void onTopicRequested() {
		BookBarBookSharePublish.openPersonHomeMore(activity);
	}
}
