/*
 * Opens a book from the shelf, then opens the menu's layout panel whose rows sit in sub_ll. Each
 * setting is changed with the first row's next button or a tagged view. tab() switches panels and
 * waits for the rows to be rebuilt. Each step compares a Config.ReaderSec value and the page
 * layout before and after the change.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The layout panel of the menu: font size, line spacing, side margins and paragraph indent each
 * change how the page is laid out at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutSettingsTest {

	@Test
	public void layoutSettingsChangeThePage() throws Exception {
		ShelfBook book = ShelfBook.put("排版", ShelfBook.chapters(1, 60));
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;
		// Settings are in dp and the paint and widths are in pixels, so expected values are scaled
		// by density.
		float density = reader.getResources().getDisplayMetrics().density;

		// the menu's layout item opens the panel at its font size page
		ShelfBook.menuItem(reader, 6);
		ViewGroup rows = (ViewGroup) reader.findViewById(R.id.sub_ll);
		assertTrue(rows.isShown());

		int size = Config.ReaderSec.iFontHeight;
		rows.getChildAt(0).findViewById(R.id.next_btn).performClick();
		rows.getChildAt(0).findViewById(R.id.next_btn).performClick();
		// Two clicks of next raise the size by 2. For example, a size of 18 becomes 20, the label
		// shows "20", and the paint's size is 20 × density.
		assertEquals(size + 2, Config.ReaderSec.iFontHeight);
		assertEquals(String.valueOf(size + 2), ((TextView) rows.getChildAt(0).findViewById(R.id.name_tv)).getText());
		assertEquals((size + 2) * density, page.textPaint.getTextSize(), 0.01f);

		// more space between lines: fewer lines a page, more pages
		tab(reader, 1);
		int pages = page.getPageCount();
		// pageFirstLine[1] is the first line index of page 1, which is the number of lines on page
		// 0. It must drop once spacing grows.
		int lines = page.layout.pageFirstLine[1];
		int space = Config.ReaderSec.iLineSpace;
		for (int i = 0; i < 10; i++)
			rows.getChildAt(0).findViewById(R.id.next_btn).performClick();
		assertEquals(space + 10, Config.ReaderSec.iLineSpace);
		assertTrue(page.layout.pageFirstLine[1] < lines);
		assertTrue(page.getPageCount() > pages);

		// wider side margins: narrower lines
		tab(reader, 2);
		int width = page.textWidth();
		int margin = Config.ReaderSec.iHorizontalMargin;
		rows.getChildAt(0).findViewById(R.id.next_btn).performClick();
		assertEquals(margin + 1, Config.ReaderSec.iHorizontalMargin);
		// One margin step applies to both sides, so the width shrinks by 2 × (int) density, which
		// is 2 pixels at density 1. The tolerance of 1 allows for rounding.
		assertEquals(width - 2 * (int) density, page.textWidth(), 1);

		// no paragraph indent: a paragraph's first line starts at the margin
		tab(reader, 3);
		assertTrue(page.layout.lineX[1] > 0);
		// The view tagged 10 is the one whose click sets iNewPrgInded to 0. After the click, the
		// same line must start at x 0.
		rows.findViewWithTag(Integer.valueOf(10)).performClick();
		assertEquals(0, Config.ReaderSec.iNewPrgInded);
		assertEquals(0f, page.layout.lineX[1], 0f);
	}

	// a tab of the panel; its rows are built when the tab's animation ends
	private static void tab(TextReader reader, int index) {
		View tabs = reader.findViewById(R.id.main_ll);
		tabs.findViewWithTag(Integer.valueOf(index)).performClick();
		AppRunner.idle(1000);
	}
}
