/*
 * Sets up a group that holds one book, plus three loose books, in a temporary folder, starts the
 * main screen and deletes in three ways on the shelf list. A long press starts a selection, and
 * the first selection button opens a dialog. In it, confirm_tv removes only the record, while
 * close_tv also removes the files, including those of books inside a selected group. A swipe
 * across half the list's width on a row brings up a dialog for that row alone. Each step waits for
 * the entry to leave the shelf before it checks records and files.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Selected books and groups are deleted from the shelf, their files kept or deleted as the dialog's
 * two buttons offer; a row swiped aside is deleted alone.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteBooksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deleteKeepsOrDeletesTheFiles() throws Exception {
		File dir = tmp.getRoot();
		// AddBookshelf returns the new group's id, under which the first book is filed; the other
		// books use NO_GROUP.
		int id = Config.AddBookshelf("收藏", true);
		ShelfBooks.add(dir, "明月", id);
		ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "白水", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "远方", ShelfBooks.NO_GROUP);

		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();

		// "删除": the record goes, the file stays
		ShelfBooks.longPress(shelf.listView, ShelfBooks.position(shelf, "青山"));
		ShelfBooks.selectionButton(0);
		answer(R.id.confirm_tv);
		waitUntilGone(shelf, "青山");
		// The deletion ends edit mode, so the next long press starts a fresh selection.
		assertFalse(shelf.isEditMode());
		assertFalse(Config.HasReadRecord(path(dir, "青山")));
		assertTrue(new File(path(dir, "青山")).exists());

		// "同时删除书籍文件": a book and a group, with their files
		ShelfBooks.longPress(shelf.listView, ShelfBooks.position(shelf, "白水"));
		int g = ShelfBooks.position(shelf, "收藏");
		// The adapter builds the group's row view for the click, adding the group to the selection
		// started by the long press on 白水.
		shelf.listView.performItemClick(shelf.listView.getAdapter().getView(g, null, shelf.listView), g, g);
		ShelfBooks.selectionButton(0);
		answer(R.id.close_tv);
		waitUntilGone(shelf, "收藏");
		// position returns -1 once a name is no longer listed.
		assertEquals(-1, ShelfBooks.position(shelf, "白水"));
		assertFalse(new File(path(dir, "白水")).exists());
		// 明月 was inside the deleted group, so its file and read record go with it.
		assertFalse(new File(path(dir, "明月")).exists());
		assertFalse(Config.HasReadRecord(path(dir, "明月")));
		// The group's name is also gone from the stored shelf order.
		assertFalse(GroupActionsTest.stored().contains("收藏"));

		// a row swiped aside: its record only
		int r = ShelfBooks.position(shelf, "远方");
		int[] at = ShelfBooks.centre(shelf.listView, r);
		// The swipe goes left in two moves, a short one and then one to half the list's width, and
		// lifts at that point.
		ShelfBooks.touch(shelf.listView, android.view.MotionEvent.ACTION_DOWN, at[0], at[1]);
		ShelfBooks.touch(shelf.listView, android.view.MotionEvent.ACTION_MOVE, at[0] - 40, at[1]);
		ShelfBooks.touch(shelf.listView, android.view.MotionEvent.ACTION_MOVE, at[0] - shelf.listView.getWidth() / 2, at[1]);
		ShelfBooks.touch(shelf.listView, android.view.MotionEvent.ACTION_UP, at[0] - shelf.listView.getWidth() / 2, at[1]);
		AppRunner.idle(300);
		// The swipe's dialog is answered with confirm_tv, which keeps the file, as in the first
		// step.
		answer(R.id.confirm_tv);
		waitUntilGone(shelf, "远方");
		assertFalse(Config.HasReadRecord(path(dir, "远方")));
		assertTrue(new File(path(dir, "远方")).exists());
	}

	/**
	 * Absolute path of name.txt in dir, used both to look up the read record and to check the file
	 * on disk.
	 */
	static String path(File dir, String name) {
		return new File(dir, name + ".txt").getAbsolutePath();
	}

	static void answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(button).performClick();
		// Idles 500 ms after the click so the chosen action can start.
		AppRunner.idle(500);
	}

	/** The deletion runs on a worker thread: idles until the entry has left the shelf. */
	static void waitUntilGone(BookShelfManager shelf, String name) {
		// A 20 s wall-clock limit, idling 100 ms per round; the assertion after the loop reports a
		// timeout.
		long deadline = System.currentTimeMillis() + 20000;
		while (ShelfBooks.position(shelf, name) >= 0 && System.currentTimeMillis() < deadline)
			AppRunner.idle(100);
		assertEquals(name + " is still on the shelf", -1, ShelfBooks.position(shelf, name));
	}
}
