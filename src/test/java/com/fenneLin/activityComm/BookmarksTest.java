/*
 * Puts a two-chapter book on the shelf, opens it and sets a bookmark by dragging the menu's cord.
 * It moves to the next chapter and reopens the mark from the bookmark list. It then deletes the
 * mark in edit mode and checks that the list, the page and the stored bookmarks all lose it.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bookmark set from the menu is listed, opens its page, and is deleted from the list. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	@Test
	public void addsListsOpensAndDeletesABookmark() throws Exception {
		ShelfBook book = ShelfBook.put("书签", ShelfBook.chapters(2, 40));
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;
		// A tap near the right edge comes first; the offset after it is where the bookmark must
		// bring the reader back.
		ShelfBook.tap(page, 0.9f, 0.5f);
		int marked = page.getOffset();
		assertFalse(reader.isBookmarkShown());

		// with the menu shown, pulling the lamp's cord sets the bookmark
		ShelfBook.tap(page, 0.5f, 0.5f);
		ShelfBook.touch(reader.dragView, MotionEvent.ACTION_DOWN, 5, 0);
		// Drags the cord 60 dp down, converted to pixels by the screen density.
		ShelfBook.touch(reader.dragView, MotionEvent.ACTION_UP, 5, reader.getResources().getDisplayMetrics().density * 60);
		assertTrue(reader.isBookmarkShown());

		// elsewhere in the book, the bookmark list of the menu opens it
		reader.findViewById(R.id.next_chapter_tv).performClick();
		// Moving to the next chapter leaves the marked page, so coming back shows that the list
		// works.
		assertEquals(1, reader.chapterIndex);
		reader.findViewById(R.id.bookmarks_tv).performClick();
		BookmarkManager list = AppRunner.follow(BookmarkManager.class);
		ListAdapter rows = list.listView.getAdapter();
		assertEquals(1, rows.getCount());
		View row = rows.getView(0, null, list.listView);
		// The row names the chapter that holds the mark.
		assertEquals("第1章 题1", ((TextView) row.findViewById(R.id.chapter_tv)).getText().toString());
		list.listView.performItemClick(null, 0, 0);
		// Choosing a row closes the list and returns the reader to chapter 0 at the marked offset.
		assertTrue(list.isFinishing());
		assertEquals(0, reader.chapterIndex);
		assertEquals(marked, page.getOffset());
		assertTrue(reader.isBookmarkShown());

		// edit, check it, delete: the list and the page lose it
		ShelfBook.tap(page, 0.5f, 0.5f);
		reader.findViewById(R.id.bookmarks_tv).performClick();
		list = AppRunner.follow(BookmarkManager.class);
		list.findViewById(R.id.edit_tv).performClick();
		// In edit mode the click checks the row rather than opening it.
		list.listView.performItemClick(null, 0, 0);
		list.findViewById(R.id.delete_tv).performClick();
		assertEquals(0, list.listView.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_tv).getVisibility());
		assertFalse(reader.isBookmarkShown());
		// Checks that the mark is gone from storage as well, not only from the screen.
		assertEquals(0, BookmarkManager.loadBookmarks(reader, book.id).size());
	}
}
