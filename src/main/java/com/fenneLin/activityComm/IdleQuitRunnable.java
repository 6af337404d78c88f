/*
 * Runs when the read-aloud quit timer fires. It acts only while the idle-quit setting is on and
 * the reader's gesture handler is still this controller, so a timer that outlives its session does
 * nothing.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;

/**
 * Ends the read-aloud session when the timed quit comes due, if the switch is still on.
 */
final class IdleQuitRunnable implements Runnable
{
	IdleQuitRunnable(TtsController v)
	{
		this.owner = v;
	}

	@Override
	public final void run()
	{
		if (Config.ReaderSec.iTtsIdleQuit && owner.reader.gestureHandler == owner)
		{
			TextReader.endSpeechReading(owner.reader);
			Toast.makeText(owner.reader, "定时朗读结束", Toast.LENGTH_SHORT).show();
		}
	}

	private final TtsController owner;
}
