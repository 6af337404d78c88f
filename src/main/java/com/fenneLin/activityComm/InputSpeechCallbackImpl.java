/*
 * Launches voice input for the publish screen with request code REQUEST_SPEECH. The screen's
 * result handling uses that code to tell the recognised text apart from its other results.
 */
package com.fenneLin.activityComm;

import com.fenneLin.speech.VoiceInputLauncher;
import com.fenneLin.views.BookBarSpeechCallback;

/**
 * The input tool's voice button: starts voice input; the text heard comes back as the publish
 * screen's speech result (request 200) and is put in at the caret.
 */
final class InputSpeechCallbackImpl implements BookBarSpeechCallback {
	static final int REQUEST_SPEECH = 200;

	private final BookBarBookSharePublish activity;

	InputSpeechCallbackImpl(BookBarBookSharePublish activity) {
		this.activity = activity;
	}

	@Override
	public final void onSpeechRequested() {
		VoiceInputLauncher.launch(activity, REQUEST_SPEECH);
	}
}
