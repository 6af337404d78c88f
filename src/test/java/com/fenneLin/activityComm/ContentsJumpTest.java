/*
 * Opens a four-chapter book from the shelf and taps the middle of the page to show the bottom
 * menu. Its catalog button shows an alert dialog whose view is a ListView of chapter titles.
 * Clicking the third row closes the dialog and moves the reader to chapter index 2 at page 0,
 * whose text starts with that chapter's first paragraph.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The contents of the menu list the book's chapters; a tap on one opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContentsJumpTest {

	@Test
	public void jumpsToTheChapterTapped() throws Exception {
		// The titles and openings asserted below depend on what ShelfBook.chapters makes for four
		// chapters with 30 as its second argument.
		ShelfBook book = ShelfBook.put("目录", ShelfBook.chapters(4, 30));
		AppRunner.startMain();
		TextReader reader = book.tap();

		// a tap in the middle of the page shows the menu; its contents button lists the chapters
		ShelfBook.tap(reader.pageView, 0.5f, 0.5f);
		assertEquals(View.VISIBLE, reader.bottomMenu.getVisibility());
		reader.findViewById(R.id.catalog_tv).performClick();
		AppRunner.idle(300);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) shadowOf(dialog).getView();
		assertEquals(4, list.getAdapter().getCount());
		// Adapter positions count from 0 while the titles count from 1, so position 2 is the third
		// chapter.
		assertEquals("第3章 题3", list.getAdapter().getItem(2));

		// Clicked with a null view; position and id are both 2.
		list.performItemClick(null, 2, 2);
		AppRunner.idle(300);
		assertTrue(!dialog.isShowing());
		assertEquals(2, reader.chapterIndex);
		assertEquals("第3章 题3", reader.pageView.chapterTitle);
		// The jump lands on the first page of the chapter, not on a remembered page.
		assertEquals(0, reader.pageView.page);
		assertTrue(reader.pageView.pageText(0).startsWith("（3.1）"));
	}
}
