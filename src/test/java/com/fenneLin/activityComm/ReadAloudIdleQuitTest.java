/*
 * Picks the 30-minute option from the read-aloud timer row and moves the system clock on to check
 * the quit. At 29 minutes a finished sentence still leads to the next one; at 30 minutes the
 * session ends with a toast and the engine shut down. Config.ReaderSec holds the chosen mode and
 * the on flag, and the flag must be cleared once the quit has fired.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The timed quit picked under the page ends reading aloud when its time is up. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudIdleQuitTest {

	@Test
	public void timedQuitEndsReadingAloud() throws Exception {
		ShelfBook book = ShelfBook.put("定时", SpeechBook.text(20));
		SpeechBook.installEngine();
		AppRunner.startMain();
		TextReader reader = book.tap();
		TtsController tts = SpeechBook.startReadingAloud(reader);
		ShadowTextToSpeech engine = SpeechBook.engine();

		// The options are found by tag, and the tag 30 is also the value stored in
		// iTtsIdleExitMode.
		View thirty = tts.timerOptions.findViewWithTag(30);
		thirty.performClick();
		assertTrue(Config.ReaderSec.iTtsIdleQuit);
		assertEquals(30, Config.ReaderSec.iTtsIdleExitMode);

		// the engine speaks on while the time goes by: 29 minutes on, still reading
		ShadowSystemClock.advanceBy(Duration.ofMinutes(29));
		SpeechBook.finishSentence();
		assertSame(tts, reader.gestureHandler);
		int spoken = engine.getSpokenTextList().size();
		assertEquals(2, spoken);

		// at 30 minutes reading aloud ends
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		// Runs main-looper tasks one at a time, at most ten, and stops as soon as the gesture
		// handler is gone, so the end is reached without idling past it.
		for (int i = 0; i < 10 && reader.gestureHandler != null; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertNull(reader.gestureHandler);
		assertTrue(engine.isShutdown());
		assertEquals("定时朗读结束", ShadowToast.getTextOfLatestToast());
		AppRunner.idle(1000);
		// A further second of idle adds no spoken text, so nothing is spoken after the session
		// ends.
		assertEquals(spoken, engine.getSpokenTextList().size());
		// the timed quit held for this time only
		assertFalse(Config.ReaderSec.iTtsIdleQuit);
	}
}
