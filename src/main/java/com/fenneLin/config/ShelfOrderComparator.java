package com.fenneLin.config;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import java.util.Comparator;

/**
 * Shelf entries that aren't pinned: by last read time (latest first) or by position. A group
 * counts with its first book; an empty group goes last.
 */
final class ShelfOrderComparator implements Comparator<BookShelfItem> {
	final boolean byLastRead;

	ShelfOrderComparator(boolean byLastRead) {
		this.byLastRead = byLastRead;
	}

	@Override
	public int compare(BookShelfItem a, BookShelfItem b) {
		BookShelfItem x = first(a);
		BookShelfItem y = first(b);
		if (x == null || y == null)
			return x == y ? 0 : (x == null ? 1 : -1);
		if (byLastRead)
			return y.iLastRead.compareTo(x.iLastRead);
		return x.iPosition < y.iPosition ? -1 : (x.iPosition == y.iPosition ? 0 : 1);
	}

	static BookShelfItem first(BookShelfItem item) {
		if (item instanceof BookShelfGroup) {
			BookShelfGroup g = (BookShelfGroup) item;
			return g.iItems.isEmpty() ? null : g.iItems.get(0);
		}
		return item;
	}
}
