/*
 * Listens for the becoming-noisy broadcast and asks TtsController to pause through the open
 * reader's gesture handler.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.fenneLin.config.Config;

/**
 * Pauses read-aloud when the sound is about to move to the speaker (the headphones were pulled),
 * while the setting iTtsAutoStopWhenUnplug is on. TtsController registers it for the session.
 */
final class HeadsetEjectReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Any other action, or the setting being off, ends here with no effect.
		if (!AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) || !Config.ReaderSec.iTtsAutoStopWhenUnplug)
			return;
		TextReader reader = TextReader.getInstance();
		// If no reader is open, or the reader has no gesture handler, the broadcast is ignored.
		if (reader != null && reader.gestureHandler != null)
		{
			// Only speech being played (state 4) is paused; the play button shows play again.
			TtsController.pauseFromFloatButton(reader.gestureHandler);
		}
	}
}
