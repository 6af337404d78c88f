/*
 * Does all the layout work in the constructor; afterwards the object is only read through the page
 * queries. Each line is one entry in six parallel arrays (start, end, x, baseline, kind, paragraph
 * end). pageFirstLine maps every page to its first line, and pageStart, pageEnd, pageOf and
 * pageText turn that into character ranges of the text.
 */
package com.fenneLin.activityComm;

import android.graphics.Paint;

/**
 * Lays a chapter out into pages: the title at the top of the first page, then the paragraphs
 * (one a line of the text, blank lines dropped), broken into lines that fit the width and into
 * pages that fit the height. Lines keep their place in the text as [start, end), so positions
 * stay character offsets of the chapter text.
 */
final class PageLayout {
	/** Kinds of line. */
	static final int KIND_BODY = 0;
	/**
	 * Title lines are stored with start and end 0, so they cover no characters of the text.
	 */
	static final int KIND_TITLE = 1;

	final String text;
	int lineCount;
	/**
	 * The six line arrays always have one length, start at 64 entries and grow together in
	 * addLine.
	 */
	int[] lineStart = new int[64];
	int[] lineEnd = new int[64];
	/** Baseline of the line, from the top of the text area. */
	float[] lineY = new float[64];
	/** Left indent of the line in pixels. */
	float[] lineX = new float[64];
	int[] lineKind = new int[64];
	/** Last line of a paragraph. */
	boolean[] paraEnd = new boolean[64];

	/**
	 * Counts finished pages; pageFirstLine starts with 8 entries, and ensurePages keeps index
	 * pageCount valid.
	 */
	int pageCount;
	/** First line of each page; pageFirstLine[pageCount] is lineCount. */
	int[] pageFirstLine = new int[8];

	/**
	 * @param title     chapter title, drawn with titlePaint; null or empty for none
	 * @param text      chapter text, paragraphs separated by '\n'
	 * @param lineGap   space between two lines of a paragraph
	 * @param paraGap   space after a paragraph
	 * @param indent    characters of indent at a paragraph's first line
	 * @param keepLine  repeat the last line of a page at the top of the next
	 */
	PageLayout(String title, String text, Paint paint, Paint titlePaint, int width, int height,
			float lineGap, float paraGap, int indent, boolean keepLine) {
		this.text = text == null ? "" : text;
		// A size of zero or less becomes 1 by 1, so every line after a page's first overflows and
		// each line gets a page of its own.
		if (width <= 0 || height <= 0) {
			width = 1;
			height = 1;
		}
		// The indent is the indent count times the measured width of that one character.
		float indentPx = indent * paint.measureText("\u4e2d");
		float y = 0;
		int pageLines = 0;
		if (title != null && title.trim().length() > 0) {
			String t = title.trim();
			Paint.FontMetrics fm = titlePaint.getFontMetrics();
			float lh = fm.descent - fm.ascent;
			int s = 0;
			while (s < t.length()) {
				// At least one character goes on each title line, so a width too narrow for any
				// glyph still moves forward.
				int n = Math.max(1, titlePaint.breakText(t, s, t.length(), true, width, null));
				// Overflow starts a new page, but never on a page's first line, so a line taller
				// than the page is still placed.
				if (pageLines > 0 && y + lh > height) {
					newPage();
					y = 0;
					pageLines = 0;
				}
				// FontMetrics.ascent is negative, so the baseline sits one ascent below the line's
				// top.
				addLine(0, 0, 0, y - fm.ascent, KIND_TITLE, false);
				y += lh + lineGap;
				pageLines++;
				s += n;
			}
			y += paraGap;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lh = fm.descent - fm.ascent;
		String s = this.text;
		int len = s.length();
		int i = 0;
		while (i < len) {
			int pe = s.indexOf('\n', i);
			if (pe < 0)
				pe = len;
			int ps = i;
			// Leading blanks are skipped; a paragraph of blanks only leaves ps equal to pe and
			// adds no line, which is how blank lines drop out.
			while (ps < pe && isBlank(s.charAt(ps)))
				ps++;
			boolean first = true;
			while (ps < pe) {
				float x = first ? indentPx : 0;
				// A paragraph's first line has the indent less width to fill.
				int n = paint.breakText(s, ps, pe, true, width - x, null);
				if (n <= 0)
					n = 1;
				int e = ps + n;
				// keep a latin word whole when it fits on a line by itself
				if (e < pe && isWordChar(s.charAt(e)) && isWordChar(s.charAt(e - 1))) {
					// Example: for "hello world" where only "hello wo" fits, e is at the 'r' and b
					// backs up to the 'w' at 6, so the line is "hello " and "world" moves down. If
					// b reaches ps, the word is longer than a line and is cut where breakText put
					// the break.
					int b = e;
					while (b > ps && isWordChar(s.charAt(b - 1)))
						b--;
					if (b > ps)
						e = b;
				}
				if (pageLines > 0 && y + lh > height) {
					newPage();
					y = 0;
					pageLines = 0;
					// With keepLine, the page's last body line is copied to the top of the new
					// page; title lines are never repeated. The copy keeps its text range, and
					// pageStart uses that to spot it.
					if (keepLine && lineCount > 0 && lineKind[lineCount - 1] == KIND_BODY) {
						addLine(lineStart[lineCount - 1], lineEnd[lineCount - 1], lineX[lineCount - 1], y - fm.ascent,
								KIND_BODY, paraEnd[lineCount - 1]);
						// lineCount - 1 now names the copy, whose paragraph flag equals the
						// original's, so the spacing after it stays the same.
						y += lh + (paraEnd[lineCount - 1] ? paraGap : lineGap);
						pageLines++;
					}
				}
				int ls = ps;
				ps = e;
				// Only ' ' is skipped after a break, not the other blanks, so a line does not
				// start with a space.
				while (ps < pe && s.charAt(ps) == ' ')
					ps++;
				// The paragraph's final line gets paraGap after it instead of lineGap.
				boolean last = ps >= pe;
				addLine(ls, e, x, y - fm.ascent, KIND_BODY, last);
				y += lh + (last ? paraGap : lineGap);
				pageLines++;
				first = false;
			}
			// Steps past the '\n'; when no newline was found, pe is len and the loop ends.
			i = pe + 1;
		}
		if (pageLines > 0 || pageCount == 0)
			pageCount++;
		ensurePages(pageCount + 1);
		pageFirstLine[pageCount] = lineCount;
	}

	private static boolean isBlank(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\u3000' || c == '\u00a0';
	}

	private static boolean isWordChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '\'' || c == '-';
	}

	private void newPage() {
		// pageFirstLine[0] is 0 from when the array is made; each new page records the index of
		// the next line to be added.
		pageCount++;
		ensurePages(pageCount + 1);
		pageFirstLine[pageCount] = lineCount;
	}

	private void ensurePages(int n) {
		if (pageFirstLine.length < n) {
			// Grows to at least n, doubling instead when that is larger, and keeps the old
			// entries.
			int[] a = new int[Math.max(n, pageFirstLine.length * 2)];
			System.arraycopy(pageFirstLine, 0, a, 0, pageFirstLine.length);
			pageFirstLine = a;
		}
	}

	private void addLine(int start, int end, float x, float y, int kind, boolean pEnd) {
		// The arrays are full here, so copying lineCount entries copies each whole array.
		if (lineCount == lineStart.length) {
			int n = lineCount * 2;
			lineStart = grow(lineStart, n);
			lineEnd = grow(lineEnd, n);
			lineKind = grow(lineKind, n);
			float[] f = new float[n];
			System.arraycopy(lineY, 0, f, 0, lineCount);
			lineY = f;
			f = new float[n];
			System.arraycopy(lineX, 0, f, 0, lineCount);
			lineX = f;
			boolean[] b = new boolean[n];
			System.arraycopy(paraEnd, 0, b, 0, lineCount);
			paraEnd = b;
		}
		lineStart[lineCount] = start;
		lineEnd[lineCount] = end;
		lineX[lineCount] = x;
		lineY[lineCount] = y;
		lineKind[lineCount] = kind;
		paraEnd[lineCount] = pEnd;
		lineCount++;
	}

	private static int[] grow(int[] a, int n) {
		int[] b = new int[n];
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	int getPageCount() {
		return pageCount;
	}

	/** Offset in the text of the first character of the page. */
	int pageStart(int page) {
		// Pages below 0 start at offset 0, and pages at or past pageCount start at the text's end.
		if (page <= 0)
			return 0;
		if (page >= pageCount)
			return text.length();
		// Example: if page 1 opens with a copy of page 0's last line, the two lines share a
		// lineStart, so the next line is used instead, provided the page has one.
		int l = pageFirstLine[page];
		// a kept line belongs to the page before
		if (l + 1 < pageFirstLine[page + 1] && l > 0 && lineStart[l] == lineStart[l - 1])
			l++;
		// A first line past the last stored line means the page holds nothing of its own, so it
		// starts at the text's end.
		return l < lineCount ? lineStart[l] : text.length();
	}

	/** Offset just past the last character of the page. */
	int pageEnd(int page) {
		// The last page, and any page after it, ends at the text's end.
		if (page >= pageCount - 1)
			return text.length();
		return pageStart(page + 1);
	}

	/** Page that shows the character at offset. */
	int pageOf(int offset) {
		// Binary search for the last page that starts at or before offset; rounding mid up keeps
		// lo moving. Example: starts 0, 120 and 250 with offset 200: mid 1 (120) sets lo to 1,
		// then mid 2 (250) sets hi to 1, giving page 1.
		int lo = 0, hi = pageCount - 1;
		while (lo < hi) {
			int mid = (lo + hi + 1) / 2;
			if (pageStart(mid) <= offset)
				lo = mid;
			else
				hi = mid - 1;
		}
		return lo;
	}

	/** Text of the page, one line of the text to a paragraph. */
	String pageText(int page) {
		int s = pageStart(page), e = pageEnd(page);
		// An empty or reversed range gives an empty string.
		return s < e ? text.substring(s, e) : "";
	}
}
