/*
 * Adds three books to no group and opens the shelf. A long press in the list enters edit mode with
 * that book selected and the selection bar counting "1/3". A tap adds a second book, and the bar's
 * done button ends editing and clears the marks. The right button then switches to the grid, where
 * a long press starts a new selection.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A long press on a book starts selecting, in the list and in the grid; taps then add to the selection. */
@RunWith(RobolectricTestRunner.class)
public class LongPressSelectsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void longPressSelectsAndTapsAddToTheSelection() throws Exception {
		File dir = tmp.getRoot();
		ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "白水", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "远方", ShelfBooks.NO_GROUP);

		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();
		// position() finds the adapter position of the book with that name, so the press lands on
		// it whatever the shelf's order.
		ShelfBooks.longPress(shelf.listView, ShelfBooks.position(shelf, "青山"));
		assertTrue(shelf.isEditMode());
		assertEquals(R.drawable.selected_pin, ShelfBooks.item(shelf, "青山").iCheckType);
		assertEquals(R.drawable.unselected, ShelfBooks.item(shelf, "白水").iCheckType);
		assertEquals(View.VISIBLE, SelectionManager.bar.getVisibility());
		assertEquals("已选1/3", SelectionManager.countView.getText().toString());

		int i = ShelfBooks.position(shelf, "白水");
		// getChildAt counts from the first visible row, so the visible offset is subtracted. The
		// position doubles as the item id.
		shelf.listView.performItemClick(shelf.listView.getChildAt(i - shelf.listView.getFirstVisiblePosition()), i, i);
		// Idling lets the click's handling update the check marks and the count before they are
		// read.
		AppRunner.idle(300);
		assertEquals(R.drawable.selected_pin, ShelfBooks.item(shelf, "白水").iCheckType);
		assertEquals("已选2/3", SelectionManager.countView.getText().toString());

		// done: the selection ends
		ShelfBooks.selectionButton(-1);
		assertFalse(shelf.isEditMode());
		// A check type of 0 means no mark at all, unlike the unselected drawable shown during
		// editing.
		assertEquals(0, ShelfBooks.item(shelf, "青山").iCheckType);
		assertEquals(View.GONE, SelectionManager.bar.getVisibility());

		// the grid
		shelf.rightButton.performClick();
		// The switch to the grid is given a second to finish before the grid is pressed.
		AppRunner.idle(1000);
		ShelfBooks.longPress(shelf.gridView, ShelfBooks.position(shelf, "远方"));
		assertTrue(shelf.isEditMode());
		assertEquals(R.drawable.selected_pin, ShelfBooks.item(shelf, "远方").iCheckType);
		assertEquals(R.drawable.unselected, ShelfBooks.item(shelf, "青山").iCheckType);
		// The count starts again at 1/3, so the earlier list selection is not carried into the
		// grid.
		assertEquals("已选1/3", SelectionManager.countView.getText().toString());
	}
}
