/*
 * Creates a group holding two books and puts two more books on the shelf outside any group, then
 * starts the main screen. It opens the group's folder and checks its books, then renames the group
 * from the folder's title bar and checks the name both on screen and in the database. It pins a
 * book, then the group, through the selection buttons, and both the shelf and the database must
 * list them first, in the order they were pinned. Last, it dissolves the group from the folder,
 * after which its books stand on the shelf and the group is gone from the database.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A group is opened, renamed, pinned to the top and dissolved. */
@RunWith(RobolectricTestRunner.class)
public class GroupActionsTest {
	/**
	 * A temporary folder for the book files, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupOpensRenamesPinsAndUngroups() throws Exception {
		File dir = tmp.getRoot();
		// The returned id is the group that the first two books are added to.
		int id = Config.AddBookshelf("收藏", true);
		ShelfBooks.add(dir, "远方", id);
		ShelfBooks.add(dir, "明月", id);
		ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "白水", ShelfBooks.NO_GROUP);

		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();

		// open: the folder shows the group's books
		ShelfOpensBookTest.tap(shelf, "收藏");
		assertTrue(shelf.folderView.isOpen());
		List<String> inFolder = ShelfListsBooksTest.texts(shelf.folderView.getGridView());
		assertTrue(inFolder.toString(), inFolder.contains("远方") && inFolder.contains("明月"));
		// The folder holds exactly the group's two books and none of the others.
		assertEquals(2, shelf.folderView.getGridView().getAdapter().getCount());

		// rename: a tap on the title starts typing, a second one stores the name
		shelf.titleBar.performClick();
		EditText name = (EditText) shelf.titleBar.findViewById(R.id.et_folder_name);
		assertTrue(name.hasFocus());
		name.setText("旅行");
		shelf.titleBar.performClick();
		AppRunner.idle(300);
		assertTrue(stored().toString(), stored().contains("旅行"));
		// Closing the folder is needed before the shelf's list shows the renamed entry.
		shelf.backButton.performClick();
		AppRunner.idle(500);
		assertFalse(shelf.folderView.isShowing());
		assertEquals("旅行", ShelfBooks.item(shelf, "旅行").iName);

		// pin 青山, then the group: pinned entries lead, the later one after the earlier
		ShelfBooks.longPress(shelf.listView, ShelfBooks.position(shelf, "青山"));
		ShelfBooks.selectionButton(2);
		int g = ShelfBooks.position(shelf, "旅行");
		// The group is selected with a real row view, then pinned by the same button. Button -1 is
		// pressed last.
		shelf.listView.performItemClick(shelf.listView.getAdapter().getView(g, null, shelf.listView), g, g);
		ShelfBooks.selectionButton(2);
		ShelfBooks.selectionButton(-1);
		assertEquals("青山", shelf.allItems.get(0).iName);
		assertEquals("旅行", shelf.allItems.get(1).iName);
		// The stored order must match the screen's order, with the book pinned first still
		// leading.
		List<String> order = stored();
		assertEquals(order.toString(), "青山", order.get(0));
		assertEquals(order.toString(), "旅行", order.get(1));

		// ungroup: the books go back onto the shelf
		ShelfOpensBookTest.tap(shelf, "旅行");
		assertTrue(shelf.folderView.isOpen());
		// With the group's folder open, the right button dissolves the group.
		shelf.rightButton.performClick();
		AppRunner.idle(500);
		assertFalse(shelf.folderView.isShowing());
		// No entry is named after the group any more, and its books are plain shelf entries again.
		assertNull(ShelfBooks.item(shelf, "旅行"));
		assertFalse(ShelfBooks.item(shelf, "远方") instanceof BookShelfGroup);
		assertTrue(ShelfBooks.position(shelf, "明月") >= 0);
		assertFalse(stored().contains("旅行"));
	}

	/** The names of the shelf's entries, in order, as the database gives them. */
	static List<String> stored() {
		List<BookShelfItem> entries = new ArrayList<BookShelfItem>();
		Config.getAllBooks(new ArrayList<BookShelfItem>(), entries, null);
		List<String> names = new ArrayList<String>();
		for (BookShelfItem item : entries)
			names.add(item.iName);
		return names;
	}
}
