/*
 * Puts four books in a temporary folder, one of them in the group 收藏 created through Config, then
 * starts the main screen. Each step selects shelf items in edit mode, presses the selection bar's
 * second button and picks a target in the group dialog. After each move the test checks three
 * records of the same state: the group's items in memory, the group id the database holds per
 * book, and the stored shelf order read by GroupActionsTest.stored. The static helpers pick, names
 * and groupInDatabase are shared with other tests in the package.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Selected books are moved into a group that is there already, and into a new group: at the head
 * of the group, which keeps its place on the shelf. A selected group moved into another merges
 * into it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveToGroupTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void selectedBooksMoveIntoAnExistingAndANewGroup() throws Exception {
		File dir = tmp.getRoot();
		// The id returned for the new group is what the database keeps as iGroupId for its books,
		// and the checks below compare against it.
		int kept = Config.AddBookshelf("收藏", true);
		ShelfBooks.add(dir, "远方", kept);
		ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "白水", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "明月", ShelfBooks.NO_GROUP);

		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();
		// Newest first: 明月 was added last and heads the stored order, and 添加书籍 comes last.
		assertEquals(Arrays.asList("明月", "白水", "青山", "收藏", "添加书籍"), GroupActionsTest.stored());

		// 明月 into 收藏: at the head of the group, the group in its place
		ShelfBooks.longPress(shelf.listView, ShelfBooks.position(shelf, "明月"));
		ShelfBooks.selectionButton(1);
		pick("收藏");
		assertFalse(shelf.isEditMode());
		assertEquals(-1, ShelfBooks.position(shelf, "明月"));
		assertEquals(Arrays.asList("明月", "远方"), names((BookShelfGroup) ShelfBooks.item(shelf, "收藏")));
		assertEquals(kept, groupInDatabase("明月"));
		assertEquals(Arrays.asList("白水", "青山", "收藏", "添加书籍"), GroupActionsTest.stored());

		// 青山 and 白水 into a new group, in the place of the first of them
		ShelfBooks.longPress(shelf.listView, ShelfBooks.position(shelf, "青山"));
		// The long press put the shelf in edit mode, so a plain item click now adds 白水 to the
		// selection; a view from the adapter is passed because performItemClick takes one.
		int i = ShelfBooks.position(shelf, "白水");
		shelf.listView.performItemClick(shelf.listView.getAdapter().getView(i, null, shelf.listView), i, i);
		ShelfBooks.selectionButton(1);
		// null picks row 0 of the dialog, the entry for a new group.
		pick(null);
		BookShelfGroup created = (BookShelfGroup) ShelfBooks.item(shelf, "新建分组");
		assertNotNull("no new group on the shelf", created);
		assertEquals(Arrays.asList("白水", "青山"), names(created));
		assertEquals(created.iGroupId, groupInDatabase("青山"));
		assertEquals(created.iGroupId, groupInDatabase("白水"));
		assertEquals(Arrays.asList("新建分组", "收藏", "添加书籍"), GroupActionsTest.stored());
		// The new group takes 青山's former place, and the stored order and allItems agree on it.
		assertEquals(Arrays.asList("新建分组", "收藏", "添加书籍"), ShelfSortOrderTest.names(shelf.allItems));

		// a selected group moved into another is dissolved: its books go to the head of the other
		ShelfBooks.longPress(shelf.listView, ShelfBooks.position(shelf, "新建分组"));
		ShelfBooks.selectionButton(1);
		pick("收藏");
		assertEquals(Arrays.asList("白水", "青山", "明月", "远方"), names((BookShelfGroup) ShelfBooks.item(shelf, "收藏")));
		assertEquals(Arrays.asList("收藏", "添加书籍"), GroupActionsTest.stored());
		// After the merge the moved books carry the target group's id in the database, and 新建分组 is
		// gone from the stored order.
		assertEquals(kept, groupInDatabase("白水"));
	}

	/** Picks the group of that name in the group dialog, or the new group for null. */
	static void pick(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no group dialog", dialog);
		GridView grid = (GridView) dialog.findViewById(R.id.bookGroupGridView);
		int row = 0;
		if (name != null) {
			row = -1;
			// Row 0 is skipped because it is the new group entry; the last matching row wins, and
			// a name that is missing leaves row at -1 and fails the assert.
			for (int i = 1; i < grid.getAdapter().getCount(); i++) {
				if (name.equals(((BookShelfItem) grid.getAdapter().getItem(i)).iName))
					row = i;
			}
			assertTrue("no " + name + " in the group dialog", row > 0);
		}
		grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
		AppRunner.idle(1000);
	}

	static List<String> names(BookShelfGroup group) {
		List<String> names = new ArrayList<String>();
		for (BookShelfItem item : group.iItems)
			names.add(item.iName);
		return names;
	}

	/** The group of the named book as the database holds it. */
	static int groupInDatabase(String name) {
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		// The books land in the first list; the second list passed is not read here.
		Config.getAllBooks(books, new ArrayList<BookShelfItem>(), null);
		for (BookShelfItem book : books) {
			if (name.equals(book.iName))
				return book.iGroupId;
		}
		// Integer.MIN_VALUE marks a book the database does not hold, so a comparison against a
		// real group id fails instead of matching.
		return Integer.MIN_VALUE;
	}
}
