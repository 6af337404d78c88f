/*
 * Opens the detail of store book 1007, then its contents list twice. The first time, row 2 is
 * tapped while the book is not yet on the shelf. The second time, after the reader is finished,
 * the list is sorted in reverse and row 2 is tapped again. Each time, opened polls for the next
 * started intent, builds a TextReader from it and waits for the expected chapter index and title.
 * The pull header sits at position 0, so row 2 is the second chapter in the first order and the
 * first chapter in reverse.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A store book's contents (a two-chapter book) open the chapter tapped: before the book is on the
 * shelf (the tap puts it there), and after, in reverse order.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsTapOpensChapterTest {

	@Test
	public void tapOpensTheChapterTapped() throws Exception {
		AppRunner.startServer();
		AppRunner.startMain();
		StoreDetail.tapStoreBook(1007);
		Ydx_BsBookDetail_v2 detail = StoreDetail.waitLoaded(AppRunner.follow(Ydx_BsBookDetail_v2.class));

		// first order, not on the shelf: the second row
		tapRow(openContents(detail), 2);
		// Chapter indexes count from 0, so index 1 is the second chapter.
		TextReader reader = opened(1, "第二章 无名信");

		// on the shelf now; reverse order: the second row is the first chapter
		reader.finish();
		Detail_BookContents contents = openContents(detail);
		contents.findViewById(R.id.sort_tv).performClick();
		// Waiting until the first title becomes the former second chapter shows that the reversal
		// has taken effect before the tap.
		waitRows(contents, "第二章 无名信");
		tapRow(contents, 2);
		opened(0, "第一章 孤城");
	}

	private static Detail_BookContents openContents(Ydx_BsBookDetail_v2 detail) {
		StoreDetail.tap(detail, R.id.chapter_tv);
		Detail_BookContents contents = AppRunner.follow(Detail_BookContents.class);
		waitRows(contents, "第一章 孤城");
		// Two chapters is the premise of the row arithmetic in the test.
		assertEquals(2, contents.chapters.size());
		return contents;
	}

	private static void waitRows(final Detail_BookContents contents, final String first) {
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				// chapters may still be null before the list loads, so it is tested first.
				return contents.chapters != null && first.equals(contents.chapters.get(0).title);
			}
		});
		assertEquals(first, contents.chapters.get(0).title);
	}

	/** Taps the list's row (1 the first; the list's pull header comes before it). */
	private static void tapRow(Detail_BookContents contents, int row) {
		ListView list = (ListView) contents.findViewById(R.id.listView);
		// The id is 0 whatever the row.
		list.performItemClick(null, row, 0);
	}

	/**
	 * The reader the tap started, at the chapter. Small steps: the contents' preview timer gives up
	 * after 5 s of the main looper's time, which may pass before the server's answer.
	 */
	private static TextReader opened(final int chapter, String title) {
		Intent next = null;
		// A 30 s wall-clock deadline; the loop stops as soon as a started intent is seen.
		for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end;) {
			AppRunner.idle(10);
			next = AppRunner.nextStarted();
		}
		assertNotNull("no reader was started", next);
		// The reader is built from the captured intent and set up, then waitOpen waits for its
		// book to open.
		final TextReader reader = ShelfBook.waitOpen(Robolectric.buildActivity(TextReader.class, next).setup().get());
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				// A non-null chapterTitle shows that the page view has taken up the chapter, not
				// only that the index changed.
				return reader.chapterIndex == chapter && reader.pageView.chapterTitle != null;
			}
		});
		assertEquals(chapter, reader.chapterIndex);
		assertEquals(title, reader.pageView.chapterTitle);
		return reader;
	}
}
