/*
 * Builds PageLayout directly, using one Paint for both text arguments, a width of 200 and a height
 * that fits exactly three lines with two gaps between them. It then checks page boundaries by
 * character offset. TEXT is seven one-letter lines; each but the last is two characters with its
 * newline, so a three-line page covers six characters.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How PageLayout cuts a chapter into pages: the boundary, the last page, a kept line, no text. */
@RunWith(RobolectricTestRunner.class)
public class PagingRulesTest {
	private static final String TEXT = "a\nb\nc\nd\ne\nf\ng";
	private static final float GAP = 10;

	// a page of three one-letter lines (the fourth would overflow it)
	private static PageLayout layout(String text, boolean keepLine) {
		Paint paint = new Paint();
		paint.setTextSize(20);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lh = fm.descent - fm.ascent;
		// Three line heights plus two gaps, rounded up; a fourth line would need one more line
		// height and gap, so it overflows.
		int height = (int) Math.ceil(3 * lh + 2 * GAP);
		return new PageLayout(null, text, paint, paint, 200, height, GAP, GAP, 0, keepLine);
	}

	@Test
	public void aPageEndsWhereTheNextLineNoLongerFits() {
		PageLayout l = layout(TEXT, false);
		assertEquals(3, l.getPageCount());
		// Page 1 starts at offset 6, right after "c\n", and page 0 ends there.
		assertEquals(6, l.pageStart(1));
		assertEquals(6, l.pageEnd(0));
		assertEquals("a\nb\nc\n", l.pageText(0));
		assertEquals("d\ne\nf\n", l.pageText(1));
		// the last character of a page and the first of the next
		assertEquals(0, l.pageOf(5));
		assertEquals(1, l.pageOf(6));
	}

	@Test
	public void theLastPageRunsToTheEndOfTheText() {
		PageLayout l = layout(TEXT, false);
		int last = l.getPageCount() - 1;
		// Seven lines split 3 + 3 + 1: the last page starts at offset 12 and holds only "g", which
		// has no newline.
		assertEquals(12, l.pageStart(last));
		assertEquals(TEXT.length(), l.pageEnd(last));
		assertEquals("g", l.pageText(last));
		assertEquals(last, l.pageOf(TEXT.length() - 1));
		// An offset equal to the text length still maps to the last page, and pageStart one past
		// the last page gives the text length.
		assertEquals(last, l.pageOf(TEXT.length()));
		// past the last page there is no text
		assertEquals(TEXT.length(), l.pageStart(l.getPageCount()));
	}

	@Test
	public void aKeptLineBelongsToThePageBefore() {
		PageLayout l = layout(TEXT, true);
		// pages: a b c | c d e | e f g
		assertEquals(3, l.getPageCount());
		assertEquals(l.lineStart[2], l.lineStart[l.pageFirstLine[1]]);
		assertEquals(6, l.pageStart(1));
		// The kept line is not part of page 1's own text: it still starts at 6 with "d\ne\n", and
		// page 2 starts at 10, the offset of f.
		assertEquals("d\ne\n", l.pageText(1));
		assertEquals(10, l.pageStart(2));
		assertEquals(1, l.pageOf(6));
	}

	@Test
	public void noTextIsOneEmptyPage() {
		PageLayout l = layout("", false);
		// Empty text still gives one page, spanning offsets 0 to 0.
		assertEquals(1, l.getPageCount());
		assertEquals(0, l.pageStart(0));
		assertEquals(0, l.pageEnd(0));
		assertEquals("", l.pageText(0));
		assertEquals(0, l.pageOf(0));
	}
}
