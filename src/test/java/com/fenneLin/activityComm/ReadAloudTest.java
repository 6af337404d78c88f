/*
 * Starts reading aloud on a sixty-paragraph book and follows the engine shadow sentence by
 * sentence. Each reported end must bring the next sentence to be spoken and highlighted, including
 * one with no closing mark, until the page turns. Started intents are drained first to check that
 * the system settings screen was not opened. The final check joins every spoken text and compares
 * it with the first page's text, stripped of whitespace, plus the first sentence of page two, so a
 * skipped or repeated sentence would show.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * The reader's read-aloud entry speaks the page sentence by sentence (the system's speech settings
 * stay closed), and the page follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

	@Test
	public void speaksSentenceBySentenceAndThePageFollows() throws Exception {
		ShelfBook book = ShelfBook.put("朗读", SpeechBook.text(60));
		SpeechBook.installEngine();
		AppRunner.startMain();
		TextReader reader = book.tap();
		TtsController tts = SpeechBook.startReadingAloud(reader);
		ReaderPageView page = reader.pageView;
		ShadowTextToSpeech engine = SpeechBook.engine();
		// reading aloud starts without opening the system's speech settings
		for (Intent started = AppRunner.nextStarted(); started != null; started = AppRunner.nextStarted())
			assertNotEquals("com.android.settings.TTS_SETTINGS", started.getAction());

		List<String> spoken = engine.getSpokenTextList();
		assertEquals(1, spoken.size());
		assertEquals("第1段第一句。", spoken.get(0));
		assertEquals("第1段第一句。", SpeechBook.highlighted(reader));

		// each sentence ends (the engine's report) and the next one is spoken and marked
		SpeechBook.finishSentence();
		assertEquals("第1段第二句，还有一些字！", engine.getLastSpokenText());
		assertEquals("第1段第二句，还有一些字！", SpeechBook.highlighted(reader));
		SpeechBook.finishSentence();
		// The third sentence ends with no closing mark, yet it is still spoken as one sentence
		// before the next paragraph.
		assertEquals("第1段第三句", engine.getLastSpokenText());
		assertEquals(3, engine.getSpokenTextList().size());
		SpeechBook.finishSentence();
		assertEquals("第2段第一句。", SpeechBook.highlighted(reader));

		// past the page's last sentence the next page is shown, its first sentence spoken and marked
		String firstPage = page.pageText(0);
		// Up to 200 sentence ends are reported, and the loop stops once page 1 is shown.
		for (int i = 0; i < 200 && page.page == 0; i++)
			SpeechBook.finishSentence();
		assertEquals(1, page.page);
		assertEquals(engine.getLastSpokenText(), SpeechBook.highlighted(reader));
		assertTrue(page.pageText(1).startsWith(engine.getLastSpokenText()));
		assertTrue(tts.isSpeaking());
		// no sentence skipped or said twice: what was spoken is the first page's text
		StringBuilder joined = new StringBuilder();
		for (String s : engine.getSpokenTextList())
			joined.append(s);
		// The last spoken text is page two's first sentence, so it is added after the stripped
		// first page for the comparison.
		assertEquals(firstPage.replaceAll("[\\s　]", "") + engine.getLastSpokenText(), joined.toString());
	}
}
