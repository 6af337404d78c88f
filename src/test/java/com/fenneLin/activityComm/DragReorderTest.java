/*
 * Puts three loose books in a temporary folder, starts the main screen, presses the shelf's right
 * button and checks the stored order; the grid is used from then on. drag presses a cell long
 * enough to count as a long press, moves in three steps to a point, holds there and lifts. A hold
 * of 0 near the left edge of another cell inserts the book before it, while a 500 ms hold at a
 * cell's centre merges the two into a group in the target's place. Each step checks the in-memory
 * order, the stored order and the saved group id.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenneLin.AppRunner;
import com.fenneLin.entity.BookShelfGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * In the grid, a book dragged beside another takes its place, and the next start shows that
 * order; dropped on another book, the two make a new group.
 */
@RunWith(RobolectricTestRunner.class)
public class DragReorderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dragReordersAndDropOnABookMakesAGroup() throws Exception {
		File dir = tmp.getRoot();
		ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "白水", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "远方", ShelfBooks.NO_GROUP);

		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();
		shelf.rightButton.performClick();
		AppRunner.idle(1000);
		// The stored order is the reverse of the order the books were added, with the add-books
		// entry last.
		assertEquals(Arrays.asList("远方", "白水", "青山", "添加书籍"), GroupActionsTest.stored());

		// 青山 to the left edge of 白水's cell: 青山 takes its place
		View target = cell(shelf, "白水");
		// x is one eighth of the target's width from its left edge, and the hold of 0 makes this a
		// move, not a merge.
		drag(shelf, "青山", target.getLeft() + target.getWidth() / 8, (target.getTop() + target.getBottom()) / 2, 0);
		assertEquals("青山", shelf.allItems.get(1).iName);
		assertEquals("白水", shelf.allItems.get(2).iName);
		assertEquals(Arrays.asList("远方", "青山", "白水", "添加书籍"), GroupActionsTest.stored());

		// 白水 held on the centre of 远方: a new group of both, in 远方's place
		target = cell(shelf, "远方");
		// The 500 ms hold at the centre is what turns the drop into a group.
		drag(shelf, "白水", (target.getLeft() + target.getRight()) / 2, (target.getTop() + target.getBottom()) / 2, 500);
		assertTrue(shelf.allItems.get(0) instanceof BookShelfGroup);
		BookShelfGroup group = (BookShelfGroup) shelf.allItems.get(0);
		assertEquals(Arrays.asList("远方", "白水"), MoveToGroupTest.names(group));
		assertEquals(Arrays.asList(group.iName, "青山", "添加书籍"), GroupActionsTest.stored());
		assertEquals(group.iGroupId, MoveToGroupTest.groupInDatabase("白水"));
	}

	static View cell(BookShelfManager shelf, String name) {
		int i = ShelfBooks.position(shelf, name);
		// getChildAt counts visible children, so the first visible position is subtracted; for
		// example, shelf position 2 with position 0 first visible is child 2.
		return shelf.gridView.getChildAt(i - shelf.gridView.getFirstVisiblePosition());
	}

	/** Holds the book, carries it to (x, y), waits there for hold ms, and lets go. */
	static void drag(BookShelfManager shelf, String name, int x, int y, long hold) {
		int[] at = ShelfBooks.centre(shelf.gridView, ShelfBooks.position(shelf, name));
		ShelfBooks.touch(shelf.gridView, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// The long-press and tap timeouts plus 100 ms make the press count as a long one before
		// any move.
		AppRunner.idle(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
		// A first 30 px move starts the drag, which then goes through the midpoint to the target.
		ShelfBooks.touch(shelf.gridView, MotionEvent.ACTION_MOVE, at[0] + 30, at[1]);
		ShelfBooks.touch(shelf.gridView, MotionEvent.ACTION_MOVE, (at[0] + x) / 2, (at[1] + y) / 2);
		ShelfBooks.touch(shelf.gridView, MotionEvent.ACTION_MOVE, x, y);
		AppRunner.idle(hold);
		ShelfBooks.touch(shelf.gridView, MotionEvent.ACTION_UP, x, y);
		// Half a second for the drop to be applied and stored before the caller checks.
		AppRunner.idle(500);
	}
}
