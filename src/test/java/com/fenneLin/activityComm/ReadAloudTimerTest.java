/*
 * Switches the read-aloud timer on through the box tagged 31 before any time is picked, then reads
 * the preset minutes from Config.ReaderSec and checks that the matching option is marked. Reading
 * is paused by a touch on the floating button at the play key's centre. Looper time is then run to
 * one second short of the preset, where the session must still be on, and on to one second past
 * it, where the session must have ended with a toast.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.views.CheckSwitchBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The read-aloud pane's timer, switched on before any time was picked: the preset time is
 * marked and the read-aloud session ends when it is up.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTimerTest {

	/**
	 * Sends a down and an up 50 ms apart to the button, at the key's centre. getLeft and its kin
	 * are relative to the key's parent, so the point lands on the key only when the key sits
	 * directly inside the button.
	 */
	private static void tap(View button, View key) {
		float x = (key.getLeft() + key.getRight()) / 2f;
		float y = (key.getTop() + key.getBottom()) / 2f;
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void timerSwitchedOnFirstEndsReadingAtItsTime() throws Exception {
		AppRunner.mountStorage();
		ShelfBook book = ShelfBook.put("定时", SpeechBook.text(60));
		SpeechBook.installEngine();
		AppRunner.startMain();
		TextReader reader = book.tap();
		TtsController tts = SpeechBook.startReadingAloud(reader);

		CheckSwitchBox timer = (CheckSwitchBox) tts.timerOptions.findViewWithTag(31);
		timer.performClick();
		assertTrue(Config.ReaderSec.iTtsIdleQuit);
		int minutes = Config.ReaderSec.iTtsIdleExitMode;
		ViewGroup chosen = (ViewGroup) tts.timerOptions.findViewWithTag(minutes);
		assertTrue("the preset time is marked", chosen.getChildAt(0).isSelected());

		// paused on the floating button's play key (the engine here would read the book out at once)
		tap(tts.floatButton, tts.playButton);
		assertEquals("paused", 3, tts.playState);
		// minutes * 60000L turns minutes into milliseconds as a long; for example, 15 minutes
		// gives 900000 ms, so 899000 ms are run.
		AppRunner.idle(minutes * 60000L - 1000);
		assertTrue("still reading before the time is up", reader.gestureHandler == tts);
		AppRunner.idle(2000);
		assertNull("reading aloud ended", reader.gestureHandler);
		assertEquals("定时朗读结束", ShadowToast.getTextOfLatestToast());
	}
}
