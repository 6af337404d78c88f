/*
 * Builds a long one-chapter book, under LineBreakShadow, whose sentences vary in length so that
 * page ends fall inside a sentence, then reads it aloud until the third page is shown. The
 * sentence cut by the break, the tail of page one joined to the head of page two, must appear as
 * one spoken entry. The spoken texts joined in order must begin with the first two pages' text
 * with whitespace removed, and the rest must be the start of page three. The long assertion
 * messages dump layout fields, so a failing page split can be seen.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * Reading aloud over page breaks that cut a sentence: the sentence is spoken whole once, and
 * reading goes on with the next one, page after page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LineBreakShadow.class)
public class ReadAloudPageBreakTest {

	@Test
	public void sentenceCutByThePageIsSpokenWholeOnce() throws Exception {
		// long paragraphs of sentences of several lengths: lines, and pages, end inside them
		StringBuilder text = new StringBuilder("第1章 断句\n");
		// Thirty paragraphs of sixty sentences make 1800 sentences; sentence n repeats the filler
		// n % 9 times, so lengths cycle through nine sizes (sentence 10 has one repeat, sentence
		// 18 has none).
		for (int p = 0, n = 1; p < 30; p++) {
			text.append("　　");
			for (int i = 0; i < 60; i++, n++) {
				text.append("这是第").append(n).append("句，它写得");
				for (int k = 0; k < n % 9; k++)
					text.append("很长");
				text.append("。");
			}
			text.append('\n');
		}
		ShelfBook book = ShelfBook.put("断句", text.toString());
		SpeechBook.installEngine();
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;
		String first = page.pageText(0), second = page.pageText(1);
		// the pages end inside a sentence
		assertFalse(page.layout.lineCount + "|" + page.getPageCount() + "|" + page.layout.pageFirstLine[1] + "|" + first.length() + "|" + first.substring(Math.max(0, first.length() - 40)), first.trim().endsWith("。"));
		assertFalse(page.layout.pageFirstLine[1] + "|" + page.layout.pageFirstLine[2] + "|" + page.layout.pageFirstLine[3] + "|" + second.substring(Math.max(0, second.length() - 40)), second.trim().endsWith("。"));
		// The text from just after the last full stop on page one up to and including the first
		// full stop on page two is the sentence the page break cuts.
		String cut = first.substring(first.lastIndexOf('。') + 1) + second.substring(0, second.indexOf('。') + 1);

		SpeechBook.startReadingAloud(reader);
		ShadowTextToSpeech engine = SpeechBook.engine();
		// At most 3000 sentence ends are reported, which bounds the loop if the page never reaches
		// 2.
		for (int i = 0; i < 3000 && page.page < 2; i++)
			SpeechBook.finishSentence();
		assertEquals(2, page.page);
		List<String> spoken = engine.getSpokenTextList();
		assertTrue(spoken + " lacks " + cut, spoken.contains(cut));
		// each sentence once, in the book's order, over the first two pages and into the third
		StringBuilder joined = new StringBuilder();
		for (String s : spoken)
			joined.append(s);
		// Spaces, newlines and the full-width indent space are removed, because the joined spoken
		// text is compared without them.
		String read = (first + second).replaceAll("[\\s　]", "");
		assertTrue(joined.toString().startsWith(read));
		assertTrue(page.pageText(2).replaceAll("[\\s　]", "").startsWith(joined.substring(read.length())));
	}
}
