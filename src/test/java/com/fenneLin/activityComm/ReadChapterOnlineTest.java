/*
 * Opens a store book's detail screen, taps its read-online button and waits for the TextReader it
 * starts. The reader must be at chapter index 0 with the first chapter's title, and its first page
 * must begin with that chapter's opening text.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aerfa.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Read" on a store book's detail fetches its first chapter and shows it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReadChapterOnlineTest {

	@Test
	public void detailReadsTheFirstChapterOnline() throws Exception {
		Ydx_BsBookDetail_v2 detail = StoreDetail.open();
		StoreDetail.tap(detail, R.id.readonline_btn);
		TextReader reader = ShelfBook.waitOpen(StoreDetail.started(TextReader.class));
		assertEquals(0, reader.chapterIndex);
		assertEquals("第一章 青石村", reader.pageView.chapterTitle);
		// The page text is passed as the assertion message, so a mismatch prints the page.
		assertTrue(reader.pageView.pageText(0), reader.pageView.pageText(0).startsWith("青石村在山脚下"));
	}
}
