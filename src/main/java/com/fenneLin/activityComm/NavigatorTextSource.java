/*
 * Turns the navigator's page-based contents into chapter texts. The contents list is fetched and
 * cached once parsing has finished, and each chapter is cut from the pages between its entry and
 * the next one.
 */
package com.fenneLin.activityComm;

import com.fenneLin.batchdownload.BookNavigator;
import com.fenneLin.batchdownload.BookTextSource;

import java.util.List;
import java.util.Map;

/**
 * A MOBI or AZW book open in BookNavigator, read chapter by chapter: a chapter is the text from
 * its contents entry (page and offset) to the next one's.
 */
final class NavigatorTextSource implements BookTextSource {
	final BookNavigator navigator;
	private List<Map<String, Object>> toc;

	NavigatorTextSource(BookNavigator navigator) {
		this.navigator = navigator;
	}

	// null while the book is still being parsed
	private List<Map<String, Object>> toc() {
		if (toc == null && !navigator.isLoading())
			toc = navigator.getChapterList(null);
		return toc;
	}

	@Override
	public int getChapterCount() {
		List<Map<String, Object>> t = toc();
		return t == null ? 0 : t.size();
	}

	@Override
	public String getChapterTitle(int index) {
		List<Map<String, Object>> t = toc();
		return t == null || index < 0 || index >= t.size() ? "" : String.valueOf(t.get(index).get("name"));
	}

	@Override
	public String getChapterText(int index) {
		List<Map<String, Object>> t = toc();
		if (t == null || index < 0 || index >= t.size())
			return null;
		// The page count is the page index at progress 1.0, plus one.
		int pages = navigator.findIndexByProgress(new double[]{1.0}) + 1;
		int p0 = (Integer) t.get(index).get("pos"), o0 = (Integer) t.get(index).get("offset");
		// The last chapter runs to the end of the last page; an o1 of -1 means the final page is
		// not cut. With entries at (page 2, offset 30) and (page 4, offset 10), page 2 is taken
		// from 30, page 3 whole and page 4 up to 10.
		int p1 = pages - 1, o1 = -1;
		if (index + 1 < t.size()) {
			p1 = (Integer) t.get(index + 1).get("pos");
			o1 = (Integer) t.get(index + 1).get("offset");
		}
		StringBuilder sb = new StringBuilder();
		for (int p = p0; p <= p1 && p < pages; p++) {
			Object page = navigator.getPageContentAt(p, null);
			if (page == null)
				continue;
			String s = page.toString();
			// Offsets past a page's length are clamped, and an empty range adds nothing.
			int from = p == p0 ? Math.min(o0, s.length()) : 0;
			int to = p == p1 && o1 >= 0 ? Math.min(o1, s.length()) : s.length();
			if (from < to)
				sb.append(s, from, to);
		}
		// the chapter's own title line is shown as its title
		String text = sb.toString();
		int nl = text.indexOf('\n');
		if (nl >= 0 && text.substring(0, nl).trim().equals(getChapterTitle(index).trim()))
			text = text.substring(nl + 1);
		return text;
	}
}
