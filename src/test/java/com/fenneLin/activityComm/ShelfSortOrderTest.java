/*
 * Checks the shelf's order with four books, one inside a group and one pinned. 白水 is added pinned,
 * by the true argument to AddReadRecord, and comes first. The rest follow newest first, with the
 * group 收藏 at the place of 明月 and the add-book entry last. A long press on 白水 and selection button
 * 2 un-pin it, so it falls back behind the newer 远方. The stored order must then match what the
 * shelf shows.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In the order of places the shelf shows the newest book first, a group at the place of its first
 * book, and pinned entries before all; un-pinned, a book goes back to its place.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfSortOrderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pinnedFirstThenByPlace() throws Exception {
		File dir = tmp.getRoot();
		int id = Config.AddBookshelf("收藏", true);
		ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "明月", id);
		String pinned = ShelfBooks.write(dir, "白水").getAbsolutePath();
		Config.AddReadRecord(-1L, pinned, "白水", 2, 0.0, null, null, true, false, 0, 0, ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "远方", ShelfBooks.NO_GROUP);

		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();
		assertEquals(Arrays.asList("白水", "远方", "收藏", "青山", "添加书籍"), names(shelf.allItems));

		// un-pin 白水: select it and tap the pin tool again
		ShelfBooks.longPress(shelf.listView, 0);
		ShelfBooks.selectionButton(2);
		assertEquals(Arrays.asList("远方", "白水", "收藏", "青山", "添加书籍"), names(shelf.allItems));
		assertEquals(names(shelf.allItems), GroupActionsTest.stored());
	}

	static List<String> names(List<BookShelfItem> items) {
		List<String> names = new ArrayList<String>();
		for (BookShelfItem item : items)
			names.add(item.iName);
		return names;
	}
}
