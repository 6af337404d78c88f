/*
 * Starts the program through AppRunner.startMain. It checks that the splash is finishing, that the
 * shelf fragment is added and visible on a two-page view pager open at page 1, and that the
 * shelf's book view is visible with one adapter item for each shelf item.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.AppRunner;
import com.fenneLin.activityManager.ActivityStackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the launcher reaches the main screen with the shelf on it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void startReachesTheShelf() {
		MainSlidingActivity main = AppRunner.startMain();
		assertTrue("the splash is done", ActivityStackManager.findActivity(Splash.class).isFinishing());
		BookShelfManager shelf = BookShelfManager.getInstance();
		assertNotNull(shelf);
		assertTrue(shelf.isAdded());
		assertNotNull(main.viewPager.getAdapter());
		// page 0 the store, page 1 the shelf
		assertEquals(2, main.viewPager.getAdapter().getCount());
		// the splash hands on the page to show (the last one, the shelf at first)
		assertEquals(1, main.viewPager.getCurrentItem());
		assertTrue(shelf.getView().isShown());
		// Only the view of the current mode, list or grid, is checked, because the mode comes from
		// the shelf's setting.
		AdapterView<?> books = BookShelfManager.isListViewMode() ? shelf.listView : shelf.gridView;
		assertEquals(View.VISIBLE, books.getVisibility());
		// an empty shelf still offers its add-book entry
		assertEquals("添加书籍", shelf.allItems.get(shelf.allItems.size() - 1).iName);
		// The adapter count equals allItems.size(), so the trailing add-book entry is an adapter
		// item like any book.
		assertEquals(shelf.allItems.size(), books.getAdapter().getCount());
	}
}
