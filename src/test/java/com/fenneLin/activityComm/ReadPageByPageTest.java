/*
 * Puts a two-chapter book of forty paragraphs each on the shelf, opens it, and pages with taps:
 * one at 90% of the width goes forward, one at 10% goes back. Offsets, page indexes and chapter
 * titles are checked across a page turn and across the chapter boundary in both directions. At the
 * book's last page a further forward tap must leave the page in place, show the end toast and set
 * TextReader.readFinished.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A .txt book tapped on the shelf opens at its first page; taps on the page turn it forwards and back. */
@RunWith(RobolectricTestRunner.class)
public class ReadPageByPageTest {

	@Test
	public void pagesThroughTheBook() throws Exception {
		ShelfBook book = ShelfBook.put("翻页", ShelfBook.chapters(2, 40));
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;

		assertEquals(0, reader.chapterIndex);
		assertEquals("第1章 题1", page.chapterTitle);
		assertTrue("a chapter of 40 paragraphs spans pages", page.getPageCount() > 1);
		String first = page.pageText(0);
		assertTrue(first, first.startsWith("（1.1）"));

		// the right third of the page turns forwards, the left third back
		ShelfBook.tap(page, 0.9f, 0.5f);
		assertEquals(1, page.page);
		// The second page starts where the first ends, so its offset equals the first page's text
		// length.
		assertEquals(first.length(), page.getOffset());
		String second = page.pageText(page.page);
		assertNotEquals(first, second);
		assertTrue(second, second.startsWith("（1."));
		ShelfBook.tap(page, 0.1f, 0.5f);
		assertEquals(0, page.page);
		assertEquals(first, page.pageText(page.page));

		// past the chapter's last page comes the next chapter's first; back again, the last page
		int last = page.getPageCount() - 1;
		for (int i = 0; i < last; i++)
			ShelfBook.tap(page, 0.9f, 0.5f);
		assertEquals(last, page.page);
		ShelfBook.tap(page, 0.9f, 0.5f);
		assertEquals(1, reader.chapterIndex);
		assertEquals(0, page.page);
		assertEquals("第2章 题2", page.chapterTitle);
		assertTrue(page.pageText(0).startsWith("（2.1）"));
		ShelfBook.tap(page, 0.1f, 0.5f);
		assertEquals(0, reader.chapterIndex);
		assertEquals(last, page.page);

		// the book's last page stays, and the reader says the book is done
		reader.findViewById(R.id.next_chapter_tv).performClick();
		page.showPage(page.getPageCount() - 1);
		int end = page.page;
		ShelfBook.tap(page, 0.9f, 0.5f);
		assertEquals(1, reader.chapterIndex);
		assertEquals(end, page.page);
		assertEquals("~全书完~", ShadowToast.getTextOfLatestToast());
		assertTrue(TextReader.readFinished);
	}
}
