/*
 * Turns each audio focus change into two flags and posts them to the main looper. The speaker is
 * therefore driven on the main thread whatever thread delivers the change.
 */
package com.fenneLin.activityComm;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Follows the audio focus for a read-aloud session: losing it for good stops the speech, losing
 * it for a while pauses it and getting it back resumes it. The change is applied on the main
 * thread by DeferredSpeechRunnable.
 */
final class SpeechPlaybackController implements AudioManager.OnAudioFocusChangeListener
{
	final TtsController speaker;
	private final Handler handler = new Handler(Looper.getMainLooper());

	SpeechPlaybackController(TtsController speaker)
	{
		this.speaker = speaker;
	}

	@Override
	public final void onAudioFocusChange(int focusChange)
	{
		// Only a permanent loss clears keepPlaying, and only a full gain sets resumeNow. For
		// example, AUDIOFOCUS_LOSS_TRANSIENT gives true and false, and AUDIOFOCUS_LOSS gives false
		// and false.
		boolean keepPlaying = focusChange != AudioManager.AUDIOFOCUS_LOSS;
		boolean resumeNow = focusChange == AudioManager.AUDIOFOCUS_GAIN;
		handler.post(new DeferredSpeechRunnable(this, keepPlaying, resumeNow));
	}
}
