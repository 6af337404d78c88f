package com.fenneLin.config;

import com.fenneLin.entity.BookShelfItem;

import java.util.Comparator;

/**
 * Pinned shelf entries: in pin order, the one pinned last at the end of the pinned block.
 */
final class TopComparator implements Comparator<BookShelfItem> {
	@Override
	public int compare(BookShelfItem a, BookShelfItem b) {
		return a.iTop < b.iTop ? -1 : (a.iTop == b.iTop ? 0 : 1);
	}
}
