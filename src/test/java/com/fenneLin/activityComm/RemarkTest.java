/*
 * Selects words on a real page by a long press and a drag, marks them from the text toolbar and
 * recolours the mark from its dialog. It checks both the reader's in-memory remarks and what a
 * fresh ReaderData reads back for the book. The selection's start must match the layout's line
 * start, which ties the touch coordinates to the page layout.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.batchdownload.RemarkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Words selected with a long press are marked from the text toolbar; a tap on them changes the colour. */
@RunWith(RobolectricTestRunner.class)
public class RemarkTest {

	@Test
	public void marksSelectedWordsInAColour() throws Exception {
		ShelfBook book = ShelfBook.put("笔记", ShelfBook.chapters(1, 30));
		AppRunner.startMain();
		TextReader reader = book.tap();
		ReaderPageView page = reader.pageView;

		// press on the third line of the page (just under its baseline), hold, draw to the right, let go
		int line = page.layout.pageFirstLine[0] + 2;
		// Padding and header shift the layout's line position into view coordinates; x is 2 pixels
		// into the text.
		float y = page.padTop + page.headerHeight + page.layout.lineY[line] + 1;
		float x = page.padLeft + 2;
		ShelfBook.touch(page, MotionEvent.ACTION_DOWN, x, y);
		// Holding past the long-press timeout, with 100 ms to spare, starts a selection instead of
		// a tap.
		AppRunner.idle(ViewConfiguration.getLongPressTimeout() + 100);
		ShelfBook.touch(page, MotionEvent.ACTION_MOVE, page.getWidth() / 2f, y);
		ShelfBook.touch(page, MotionEvent.ACTION_UP, page.getWidth() / 2f, y);
		String selected = reader.selectedText;
		assertTrue(selected, selected.length() > 1);
		assertEquals(page.layout.lineStart[line], page.selStart);
		View toolbar = reader.findViewById(R.id.tool_grid);
		assertEquals(View.VISIBLE, ((View) toolbar.getParent()).getVisibility());

		// "高亮" of the toolbar marks the words in the default colour
		((GridView) toolbar).performItemClick(null, 4, 4);
		List<RemarkInfo> remarks = reader.readerData.remarksOf(0);
		assertEquals(1, remarks.size());
		assertEquals(selected, remarks.get(0).content);
		assertEquals(0, remarks.get(0).colorIndex);
		// Marking clears the selection, leaving selStart at -1.
		assertEquals(-1, page.selStart);

		// a tap on the marked words shows the remark; the third colour is picked
		ShelfBook.tap(page, x / page.getWidth(), y / page.getHeight());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(selected, ((TextView) dialog.findViewById(R.id.remark_content_tv)).getText().toString());
		dialog.findViewById(R.id.remark_color_three_ll).performClick();
		dialog.dismiss();
		AppRunner.idle(100);
		// The third colour is index 2. A new ReaderData then shows the change was stored, not only
		// held in memory.
		assertEquals(2, reader.readerData.remarksOf(0).get(0).colorIndex);
		RemarkInfo stored = new ReaderData(reader, book.id, "").remarksOf(0).get(0);
		assertEquals(selected, stored.content);
		assertEquals(2, stored.colorIndex);
	}
}
