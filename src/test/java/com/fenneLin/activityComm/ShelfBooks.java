/*
 * Writes a one-chapter book and shelves it through ShelfBook, finds entries by name in
 * BookShelfManager's items, and drives the shelf's list or grid with synthetic touches. Long
 * presses are made by dispatching down and up events and idling the main looper between them. The
 * selection bar's buttons are clicked through their tags.
 */
package com.fenneLin.activityComm;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.fenneLin.AppRunner;
import com.fenneLin.entity.BookShelfItem;

import java.io.File;
import java.io.IOException;

/** Books for the shelf tests: a small .txt file put on the shelf as the program's import does. */
final class ShelfBooks {
	/** The group of books outside any group. */
	static final int NO_GROUP = Integer.MAX_VALUE;

	private ShelfBooks() {
	}

	static File write(File dir, String name) throws IOException {
		return ShelfBook.write(dir, name, "第一章 " + name + "\n\n" + name + "的正文。\n");
	}

	/** Writes the book and puts it on the shelf in the group; returns its record id. */
	static long add(File dir, String name, int groupId) throws IOException {
		return ShelfBook.shelve(write(dir, name), name, groupId);
	}

	/** Position of the named entry on the shelf, -1 when it isn't there. */
	static int position(BookShelfManager shelf, String name) {
		for (int i = 0; i < shelf.allItems.size(); i++) {
			// The first match wins. Names are compared with the item's iName, so a group and a
			// book with the same name can't be told apart.
			if (name.equals(shelf.allItems.get(i).iName))
				return i;
		}
		return -1;
	}

	static BookShelfItem item(BookShelfManager shelf, String name) {
		int i = position(shelf, name);
		return i < 0 ? null : shelf.allItems.get(i);
	}

	/** The centre of the entry's view in the list or grid. */
	static int[] centre(AbsListView view, int position) {
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one; an entry that is off screen gives null and a failure.
		View child = view.getChildAt(position - view.getFirstVisiblePosition());
		return new int[]{(child.getLeft() + child.getRight()) / 2, (child.getTop() + child.getBottom()) / 2};
	}

	static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses the entry for the long-press time, then lets go. */
	static void longPress(AbsListView view, int position) {
		int[] at = centre(view, position);
		touch(view, MotionEvent.ACTION_DOWN, at[0], at[1]);
		// Holding longer than the tap and long-press timeouts combined, with 100 ms to spare, lets
		// the long click fire before the up event.
		AppRunner.idle(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
		touch(view, MotionEvent.ACTION_UP, at[0], at[1]);
		AppRunner.idle(300);
	}

	/** Clicks the button of the selection bar that reports this action. */
	static void selectionButton(int action) {
		SelectionManager.bar.findViewWithTag(Integer.valueOf(action)).performClick();
		AppRunner.idle(500);
	}
}
