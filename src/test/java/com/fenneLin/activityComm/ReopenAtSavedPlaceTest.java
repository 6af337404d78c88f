/*
 * Reads into the second chapter and leaves through back, then reopens the book from the shelf. The
 * same offset, page text and chapter must come back. The shelf's percentage must match what the
 * reader reported, and the guide must not show a second time.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A book left on a page of its second chapter opens there again from the shelf, which shows how
 * far it is read; the reading guide showed over the first open only.
 */
@RunWith(RobolectricTestRunner.class)
public class ReopenAtSavedPlaceTest {

	@Test
	public void reopensWhereTheReadingStopped() throws Exception {
		ShelfBook book = ShelfBook.put("续读", ShelfBook.chapters(3, 40));
		AppRunner.startMain();
		TextReader reader = book.tap();
		assertTrue(ShelfBook.guideShown);
		ReaderPageView page = reader.pageView;
		int pages = page.getPageCount();
		// From page 0 of the first chapter, pages - 1 taps reach its last page, one more opens
		// chapter index 1, and the last tap lands on its page 1: pages + 1 taps in all.
		for (int i = 0; i <= pages; i++)
			ShelfBook.tap(page, 0.9f, 0.5f);
		assertEquals(1, reader.chapterIndex);
		assertEquals(1, page.page);
		int offset = page.getOffset();
		String shown = page.pageText(page.page);
		double percent = reader.getPercent();

		// back to the shelf: the reader closes and keeps the place
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
		book.screen.pause().stop();
		AppRunner.idle(500);
		// the shelf shows how far the book is read
		assertEquals(percent, ShelfBooks.item(BookShelfManager.getInstance(), "续读").iReadPercentRaw, 0.01);

		TextReader again = book.tap();
		assertNotSame(reader, again);
		assertFalse(ShelfBook.guideShown);
		assertEquals(1, again.chapterIndex);
		assertEquals("第2章 题2", again.pageView.chapterTitle);
		assertEquals(offset, again.pageView.getOffset());
		assertEquals(shown, again.pageView.pageText(again.pageView.page));
	}
}
