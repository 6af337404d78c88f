/*
 * Opens a book and compares the menu's two grids by the iId of their ChannelAdapter items. While
 * arranging, a tap moves a button to the end of the other bar. A fresh ReadMenuConfig then reads
 * the order kept in settings. A pulled bookmark changes what the right-side tap does. The
 * simplified / traditional button is run after arranging, and the book is reopened to check the
 * arranged bars and the converted text are kept.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.GridView;

import com.fenneLin.AppRunner;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.DataMeta;
import com.fenneLin.theme.ReadMenuConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Arranging the reader's menu: on a page without a bookmark a tap on the menu's right side starts
 * it, a tap on a button moves it to the other bar, another tap there ends it; the next reader
 * shows the bars in the order kept. On a page with a bookmark the tap there removes it. The
 * simplified / traditional button turns the book's text, and the next reader keeps it so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceToastShadow.class)
public class MenuArrangeTest {

	@Test
	public void arrangedMenuIsKeptForTheNextReader() throws Exception {
		ShelfBook book = ShelfBook.put("菜单排列", ShelfBook.chapters(1, 60));
		AppRunner.startMain();
		TextReader reader = book.tap();
		// A tap in the page's middle opens the menu with ids 2, 1 in the upper bar and 5, 6, 8, 10
		// in the lower bar.
		ShelfBook.tap(reader.pageView, 0.5f, 0.5f);
		assertEquals(Arrays.asList(2, 1), ids(reader.shortcutGrid));
		assertEquals(Arrays.asList(5, 6, 8, 10), ids(reader.bottomMenuGrid));

		// the left side closes the menu; the right side, with no bookmark on the page, arranges it
		ShelfBook.tap(reader.menuMask, 0.8f, 0.5f);
		// The assertions use isLoading as the sign of arranging: true after the right-side tap,
		// false once it ends.
		assertTrue(reader.isLoading);
		// a tap on the upper bar's first button (simplified / traditional) moves it down
		move(reader.shortcutGrid, 0);
		// Moving upper position 0 (id 2) appends it to the lower bar, giving 5, 6, 8, 10, 2.
		assertEquals(Arrays.asList(1), ids(reader.shortcutGrid));
		assertEquals(Arrays.asList(5, 6, 8, 10, 2), ids(reader.bottomMenuGrid));
		// convertMode stays 0, so while arranging the tap only moves the button and does not run
		// it.
		assertEquals(0, reader.convertMode);
		// and the contents button up
		move(reader.bottomMenuGrid, 2);
		assertEquals(Arrays.asList(1, 8), ids(reader.shortcutGrid));
		assertEquals(Arrays.asList(5, 6, 10, 2), ids(reader.bottomMenuGrid));
		ShelfBook.tap(reader.menuMask, 0.8f, 0.5f);
		assertFalse(reader.isLoading);
		// the order is in the settings file
		ReadMenuConfig stored = new ReadMenuConfig();
		assertEquals(Arrays.asList(1, 8), ids(stored.getChannels(0)));
		assertEquals(Arrays.asList(5, 6, 10, 2), ids(stored.getChannels(1)));

		// on a page with a bookmark (the lamp's cord pulled) the right side is the bookmark's
		float pull = reader.getResources().getDisplayMetrics().density * 60;
		ShelfBook.touch(reader.dragView, MotionEvent.ACTION_DOWN, 5, 0);
		ShelfBook.touch(reader.dragView, MotionEvent.ACTION_UP, 5, pull);
		assertTrue(reader.isBookmarkShown());
		// The left tap closes the menu, the middle tap reopens it, and the right tap then removes
		// the bookmark instead of starting arranging.
		ShelfBook.tap(reader.menuMask, 0.2f, 0.5f);
		ShelfBook.tap(reader.pageView, 0.5f, 0.5f);
		ShelfBook.tap(reader.menuMask, 0.8f, 0.5f);
		assertFalse(reader.isBookmarkShown());
		assertFalse(reader.isLoading);

		// out of arranging, a button runs again: simplified / traditional from the lower bar
		assertTrue(reader.pageView.pageText(0).contains("这是一段用来排版的正文"));
		// Id 2 now runs from the lower bar. convertMode 2 turns both the page text and the chapter
		// title traditional.
		ShelfBook.menuItem(reader, 2);
		assertEquals(2, reader.convertMode);
		assertTrue(reader.pageView.pageText(0).contains("這是一段用來排版的正文"));
		assertEquals("第1章 題1", reader.pageView.chapterTitle);

		reader.onBackPressed();
		assertTrue(reader.isFinishing());
		// The shelf screen is paused and stopped so that tapping the book again builds a new
		// reader, which must read the kept order.
		book.screen.pause().stop();
		TextReader again = book.tap();
		assertNotSame(reader, again);
		assertEquals(Arrays.asList(1, 8), ids(again.shortcutGrid));
		assertEquals(Arrays.asList(5, 6, 10, 2), ids(again.bottomMenuGrid));
		// the book's text stays traditional; the button again: simplified
		assertTrue(again.pageView.pageText(0).contains("這是一段用來排版的正文"));
		ShelfBook.menuItem(again, 2);
		assertTrue(again.pageView.pageText(0).contains("这是一段用来排版的正文"));
	}

	// a tap on the button while arranging; it flies to the other bar
	private static void move(GridView grid, int position) {
		AppRunner.idle(100);
		grid.performItemClick(grid.getChildAt(position), position, position);
		AppRunner.idle(1000);
	}

	/**
	 * Reads the adapter's items in display order, so the lists compare bar order as well as
	 * contents.
	 */
	private static List<Integer> ids(GridView grid) {
		ChannelAdapter adapter = (ChannelAdapter) grid.getAdapter();
		List<DataMeta.ChannelItem> items = new ArrayList<DataMeta.ChannelItem>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add((DataMeta.ChannelItem) adapter.getItem(i));
		return ids(items);
	}

	private static List<Integer> ids(List<DataMeta.ChannelItem> items) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DataMeta.ChannelItem item : items)
			ids.add(item.iId);
		return ids;
	}
}
