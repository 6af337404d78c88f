/*
 * Puts a book with empty text on the shelf, starts the main screen and taps the book. It then
 * checks that the reader screen is already finishing, that the latest toast is the no-content
 * message, and that the page view holds zero pages.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An empty .txt book tapped on the shelf: the reader says it has no text and closes. */
@RunWith(RobolectricTestRunner.class)
public class EmptyBookTest {

	@Test
	public void anEmptyBookIsNotOpened() throws Exception {
		ShelfBook book = ShelfBook.put("空书", "");
		AppRunner.startMain();
		TextReader reader = book.tap();
		assertTrue(reader.isFinishing());
		assertEquals("该书籍没有任何内容~", ShadowToast.getTextOfLatestToast());
		assertEquals(0, reader.pageView.getPageCount());
	}
}
