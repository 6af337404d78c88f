/*
 * Puts a three-chapter book on the shelf, opens it, and selects words on the first page's second
 * line with a long press and a drag to mid-width. The text toolbar's search opens the search
 * screen with the selection, which it finds once. A word of every paragraph then gives 90 matches.
 * Tapping one closes the search and moves the reader to that match, highlighted.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Selected words are searched for through the text toolbar; another word typed there is found
 * in every chapter, and a tap on a match shows it marked in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class TextSearchTest {

	@Test
	public void findsTheWordsAndShowsAMatch() throws Exception {
		ShelfBook book = ShelfBook.put("搜索", ShelfBook.chapters(3, 30));
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;

		int line = page.layout.pageFirstLine[0] + 1;
		// The y lands inside the second line: top padding, header and that line's offset, plus one
		// pixel.
		float y = page.padTop + page.headerHeight + page.layout.lineY[line] + 1;
		ShelfBook.touch(page, MotionEvent.ACTION_DOWN, page.padLeft + 1, y);
		// Idling past the long-press timeout turns the press into the start of a selection.
		AppRunner.idle(ViewConfiguration.getLongPressTimeout() + 100);
		ShelfBook.touch(page, MotionEvent.ACTION_MOVE, page.getWidth() / 2f, y);
		ShelfBook.touch(page, MotionEvent.ACTION_UP, page.getWidth() / 2f, y);
		String selected = reader.selectedText;
		assertTrue(selected, selected.startsWith("（1.1）"));
		((GridView) reader.findViewById(R.id.tool_grid)).performItemClick(null, 1, 1);
		GlobalTextSearch search = AppRunner.follow(GlobalTextSearch.class);
		assertEquals(selected, search.searchInput.getText().toString());
		run(search);
		assertEquals(1, search.resultPlaces.size());
		assertEquals("共找到1处", search.statusText.getText().toString());

		// a word of every paragraph: 90 matches, in order; the 75th is in the third chapter
		search.searchInput.setText("排版");
		run(search);
		// Three chapters of 30 paragraphs give 90 matches. Index 74 is the 75th, and 74 / 30 = 2
		// puts it in the third chapter as its 15th paragraph (74 - 60 = 14), hence （3.15） on the
		// page shown.
		assertEquals(90, search.resultItems.size());
		assertEquals("第3章 题3", search.resultItems.get(74).chapterTitle);
		int[] place = search.resultPlaces.get(74);
		((ListView) search.findViewById(R.id.result_lv)).performItemClick(null, 74, 74);
		assertTrue(search.isFinishing());
		assertEquals(2, reader.chapterIndex);
		// place[1] is the match's offset in the chapter text, where the highlight starts.
		assertEquals(place[1], page.hlStart);
		assertEquals("排版", page.layout.text.substring(page.hlStart, page.hlEnd));
		assertTrue(page.pageText(page.page).contains("（3.15）"));
	}

	// the search key of the keyboard, then the search on its worker thread
	private static void run(GlobalTextSearch search) {
		search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Spins the looper for up to 20 seconds of wall time while the search's flag is set. The
		// assertion then fails if the flag never cleared.
		long end = System.currentTimeMillis() + 20000;
		while (search.searching && System.currentTimeMillis() < end)
			AppRunner.idle(0);
		assertFalse(search.searching);
	}
}
