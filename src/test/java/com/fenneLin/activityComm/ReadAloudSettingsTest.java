/*
 * Runs one session through three settings and then a second session to check that they are kept.
 * rate() reads the speed from the engine shadow's mParams bundle; a drag upward of just over four
 * move thresholds must change it from 100 to 107 and respeak the sentence. A voice added to the
 * shadow is picked by its label, and the engine's init callback is fired by hand. A skip word is
 * saved in SpeechSetting. After stopping and starting again, the mode and voice must stay, and the
 * skip word must be left out of the second sentence.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/**
 * The speed (a drag up the page), the voice (picked under the page) and the words to skip (set
 * in the read-aloud settings) reach the speech engine, and are kept for the next time; the
 * read-aloud guide shows the first time only.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudSettingsTest {

	@Test
	public void speedVoiceAndFilterTakeEffect() throws Exception {
		ShelfBook book = ShelfBook.put("朗读设置", SpeechBook.text(20));
		SpeechBook.installEngine();
		// The voice is registered with the shadow before the app starts, so the engine can offer
		// it when the picker is shown.
		ShadowTextToSpeech.addVoice(new Voice("xiaoyu", Locale.CHINA, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, new java.util.HashSet<String>()));
		AppRunner.startMain();
		TextReader reader = book.tap();
		TtsController tts = SpeechBook.startReadingAloud(reader);
		assertTrue(ShelfBook.guideShown);
		assertEquals(100, rate());

		// a drag up the page: faster, the sentence is spoken again at the new speed
		int step = reader.moveThreshold;
		View page = reader.pageView;
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		// The finger moves 4 * step + 1 pixels up from y = 600, just past four thresholds; with a
		// threshold of 10, for example, it ends at y = 559.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 600 - 4 * step - 1, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 600 - 4 * step - 1, 0));
		assertEquals(107, rate());
		assertEquals(2, SpeechBook.engine().getSpokenTextList().size());
		assertEquals("第1段第一句。", SpeechBook.engine().getLastSpokenText());

		// paused, the voice 小宇 under the page: reading goes on in that voice
		SpeechBook.tapFloatButton(tts, true);
		AppRunner.idle(500);
		SpeechBook.pickVoice(tts, "小宇");
		// The engine's init callback is called by hand with SUCCESS, and speaking in the picked
		// voice is checked only after that.
		SpeechBook.engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(2, tts.getMode());
		assertEquals("xiaoyu", SpeechBook.engine().getCurrentVoice().getName());
		assertEquals("第1段第一句。", SpeechBook.engine().getLastSpokenText());

		// the settings: words to skip
		tts.controlPane.findViewById(R.id.ttssetting_tv).performClick();
		SpeechSetting setting = AppRunner.follow(SpeechSetting.class);
		setting.speechFilter.performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		((EditText) filter.findViewById(R.id.name_et)).setText("还有一些字");
		filter.findViewById(R.id.action_tv).performClick();
		setting.findViewById(R.id.toolbar_left_btn).performClick();
		assertTrue(setting.isFinishing());

		// read aloud again: the same voice and speed, without the skipped words
		SpeechBook.tapFloatButton(tts, false);
		tts = SpeechBook.startReadingAloud(reader);
		// The guide flag is false on the second start, so the guide shows in the first session
		// only.
		assertEquals(false, ShelfBook.guideShown);
		assertEquals(2, tts.getMode());
		assertEquals("xiaoyu", SpeechBook.engine().getCurrentVoice().getName());
		assertEquals("第1段第一句。", SpeechBook.engine().getLastSpokenText());
		SpeechBook.finishSentence();
		// The skip word set in the filter dialog is taken out of the second sentence, and the
		// punctuation around it is left.
		assertEquals("第1段第二句，！", SpeechBook.engine().getLastSpokenText());
	}

	/** The speed the engine speaks at, in percent of the normal pace. */
	private static int rate() {
		// Reflection reads the private mParams field of the last TextToSpeech instance; the rate
		// key must be present, because unboxing a missing value would fail.
		Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
		return ((Number) params.get(TextToSpeech.Engine.KEY_PARAM_RATE)).intValue();
	}
}
