/*
 * Supports the read-aloud tests with a generated chapter, a fake Chinese speech engine registered
 * with the shadow package manager, and steps that start reading aloud and drive the
 * TtsController's controls. startReadingAloud needs installEngine to have run and the reader to
 * have opened its book. The test itself then calls the engine's init listener with SUCCESS.
 * finishSentence, tapFloatButton, pickVoice and highlighted then act on the controller and the
 * page.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** A book for reading aloud, the device's speech engine, and the steps of the read-aloud tests. */
final class SpeechBook {
	private SpeechBook() {
	}

	/** A chapter of paragraphs of three sentences each, the last one without its stop. */
	static String text(int paragraphs) {
		// Example: for paragraph 1 the inner loop adds ，还有一些字 once (1 % 5), for paragraph 2 twice,
		// and for paragraph 5 not at all; every line ends with 第N段第三句 and no stop.
		StringBuilder sb = new StringBuilder("第1章 听书\n");
		for (int p = 1; p <= paragraphs; p++) {
			sb.append("　　第").append(p).append("段第一句。第").append(p).append("段第二句");
			// sentences of several lengths
			for (int i = 0; i < p % 5; i++)
				sb.append("，还有一些字");
			sb.append("！第").append(p).append("段第三句\n");
		}
		return sb.toString();
	}

	/** The device has a speech engine that speaks Chinese. */
	static void installEngine() {
		ComponentName engine = new ComponentName("com.example.tts", "com.example.tts.Engine");
		// The engine service is registered with an intent filter for the TTS service action so it
		// can be found as an engine, and Chinese is then marked available.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(engine);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(engine,
				new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
	}

	/** Opens the reader's menu, taps its read-aloud entry and lets the engine start. */
	static TtsController startReadingAloud(TextReader reader) {
		reader.toggleMenu(true);
		reader.findViewById(R.id.tts_tv).performClick();
		AppRunner.idle(100);
		// gestureHandler is non-null once reading aloud has started; the TtsController it holds is
		// what the tests drive.
		assertNotNull("reading aloud did not start", reader.gestureHandler);
		// the guide comes a moment later
		AppRunner.idle(300);
		ShelfBook.closeGuide();
		// Init is reported by hand, after the guide is closed, so speaking can start only from
		// here.
		engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return reader.gestureHandler;
	}

	static ShadowTextToSpeech engine() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	/** The engine reports the sentence it speaks as begun and done. */
	static void finishSentence() {
		int before = engine().getSpokenTextList().size();
		// Runs main-looper tasks one at a time until the engine's spoken list grows, 20 tasks at
		// most; if it never grows, the loop just ends.
		for (int i = 0; i < 20 && engine().getSpokenTextList().size() == before; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
	}

	/** A tap on the floating button: on its play button (true) or beside it. */
	static void tapFloatButton(TtsController tts, boolean onPlay) {
		android.view.View play = tts.playButton;
		// Beside play means the float button's bottom-right pixel, which the next assert requires
		// to lie outside play's bounds.
		float x = onPlay ? (play.getLeft() + play.getRight()) / 2f : tts.floatButton.getWidth() - 1;
		float y = onPlay ? (play.getTop() + play.getBottom()) / 2f : tts.floatButton.getHeight() - 1;
		assertTrue("the play button is not laid out", play.getWidth() > 0);
		assertTrue("the tap beside play lands on play", onPlay || x >= play.getRight() || y >= play.getBottom());
		tts.floatButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		tts.floatButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the voice of that name in the gallery under the page. */
	static void pickVoice(TtsController tts, String name) {
		com.fenneLin.views.MyGallery gallery = (com.fenneLin.views.MyGallery) tts.controlPane.findViewById(R.id.voice_listview);
		for (int i = 0; i < gallery.getChildCount(); i++) {
			android.view.View item = gallery.getChildAt(i);
			android.widget.TextView label = (android.widget.TextView) item.findViewById(R.id.voicename_tv);
			if (label != null && name.equals(label.getText().toString())) {
				// A child's left and right are in content coordinates, so the gallery's scroll is
				// subtracted to get a touch point within the gallery.
				float x = (item.getLeft() + item.getRight()) / 2f - gallery.getScrollX();
				float y = gallery.getHeight() / 2f;
				gallery.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
				gallery.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
				return;
			}
		}
		throw new AssertionError("no voice " + name);
	}

	/** The words the page marks as being spoken. */
	static String highlighted(TextReader reader) {
		ReaderPageView page = reader.pageView;
		int base = page.getOffset();
		String text = page.pageText(page.page);
		// hlStart and hlEnd are offsets in the book; subtracting the page's offset makes them
		// indices into the page text, with the end clipped to its length. Example: offset 1000 and
		// a highlight from 1010 to 1030 on a 25-character page give substring(10, 25).
		return text.substring(page.hlStart - base, Math.min(page.hlEnd - base, text.length()));
	}
}
