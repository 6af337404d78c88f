/*
 * Sorts a hand-built list of two books, a group holding one book and an empty group with
 * ShelfOrderComparator, once by last read and once by place. It runs on plain JUnit without
 * Robolectric, and only the resulting names are compared.
 */
package com.fenneLin.config;

import static org.junit.Assert.assertEquals;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The orders of the shelf's entries (Config.getAllBooks). */
public class ShelfOrderTest {

	@Test
	public void lastReadOrderPutsTheLatestFirstAGroupAtItsLatestBookAndAnEmptyGroupLast() {
		BookShelfGroup group = group("收藏", book("远方", "2024-05-03 08:00:00", 9));
		BookShelfGroup empty = group("空");
		// The input order is mixed, with the empty group first and the latest book last, so the
		// result can only come from the comparator.
		List<BookShelfItem> entries = new ArrayList<BookShelfItem>(Arrays.asList(
				empty, book("青山", "2024-05-01 08:00:00", 0), group, book("白水", "2024-05-04 21:30:00", 5)));
		Collections.sort(entries, new ShelfOrderComparator(true));
		// By last read, 白水 is latest and comes first; the group ranks by its only book's time,
		// between the two books, and the empty group goes last.
		assertEquals(Arrays.asList("白水", "收藏", "青山", "空"), names(entries));

		// by place: the lowest place first, whenever the books were read
		Collections.sort(entries, new ShelfOrderComparator(false));
		// By place, 青山 at 0 comes before 白水 at 5, the group follows both books, and the empty
		// group is still last.
		assertEquals(Arrays.asList("青山", "白水", "收藏", "空"), names(entries));
	}

	/**
	 * Only the fields the comparator reads are set.
	 */
	static BookShelfItem book(String name, String lastRead, int position) {
		BookShelfItem item = new BookShelfItem();
		item.iName = name;
		item.iLastRead = lastRead;
		item.iPosition = position;
		return item;
	}

	static BookShelfGroup group(String name, BookShelfItem... books) {
		BookShelfGroup group = new BookShelfGroup();
		group.iName = name;
		group.iItems.addAll(Arrays.asList(books));
		return group;
	}

	static List<String> names(List<BookShelfItem> items) {
		List<String> names = new ArrayList<String>();
		for (BookShelfItem item : items)
			names.add(item.iName);
		return names;
	}
}
