/*
 * Follows one read-aloud session through its controls, using Robolectric's text-to-speech shadow.
 * The floating button pauses and resumes; a ringing call and a noisy-audio broadcast pause; a
 * return to the idle call state resumes; and a tap beside play ends the session. Each step is
 * checked through the engine's spoken list and stop flags, so a resume shows up as one more spoken
 * entry with the same sentence. At the end the reader must have no gesture handler and no
 * highlight start, and the float button must be detached.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Reading aloud pauses and resumes from the floating play button, pauses for a call and for
 * unplugged headphones, and stops with a tap beside the play button.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudControlsTest {

	@Test
	public void pausesResumesAndStops() throws Exception {
		ShelfBook book = ShelfBook.put("朗读控制", SpeechBook.text(20));
		SpeechBook.installEngine();
		AppRunner.startMain();
		TextReader reader = book.tap();
		TtsController tts = SpeechBook.startReadingAloud(reader);
		ShadowTextToSpeech engine = SpeechBook.engine();
		assertEquals("第1段第一句。", engine.getLastSpokenText());

		// play button: pause; the sentence's end does not move on
		SpeechBook.tapFloatButton(tts, true);
		assertTrue(engine.isStopped());
		assertFalse(tts.isSpeaking());
		AppRunner.idle(1000);
		// After a second of idle the spoken list still holds one entry, so the pause did not let a
		// sentence end move reading on.
		assertEquals(1, engine.getSpokenTextList().size());
		// again: the sentence is spoken anew, and reading goes on
		SpeechBook.tapFloatButton(tts, true);
		assertEquals(2, engine.getSpokenTextList().size());
		assertEquals("第1段第一句。", engine.getLastSpokenText());
		SpeechBook.finishSentence();
		assertEquals("第1段第二句，还有一些字！", engine.getLastSpokenText());

		// a call pauses it, hanging up resumes the sentence
		Context app = reader.getApplicationContext();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		AppRunner.idle(1000);
		assertTrue(engine.isStopped());
		// Counted while the call rings, so the resume below must add exactly one entry.
		int spoken = engine.getSpokenTextList().size();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Only one main-looper task runs after the idle broadcast, and the resumed sentence must
		// already be spoken by then.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(spoken + 1, engine.getSpokenTextList().size());
		assertEquals("第1段第二句，还有一些字！", engine.getLastSpokenText());
		assertTrue(tts.isSpeaking());

		// headphones pulled: paused
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		AppRunner.idle(100);
		assertTrue(engine.isStopped());
		assertFalse(tts.isSpeaking());

		// a tap beside play: reading aloud ends and the page's mark goes
		SpeechBook.tapFloatButton(tts, false);
		assertNull(reader.gestureHandler);
		assertTrue(engine.isShutdown());
		// An hlStart of -1 is the state checked to mean no sentence is marked on the page.
		assertEquals(-1, reader.pageView.hlStart);
		assertEquals(null, tts.floatButton.getParent());
	}
}
