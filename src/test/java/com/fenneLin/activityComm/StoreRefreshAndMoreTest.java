/*
 * Drives the first channel page with simulated finger drags. Dragging up past the end makes the
 * page fetch its next part, and a drag down at the top reloads the first page. rows() counts the
 * wrapped adapter, so the header and the "more" footer never count. scrollToEnd waits until the
 * count changes or a toast appears, because the last fetch adds nothing and only shows a toast. No
 * storage is mounted here, unlike the other store tests.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * A channel with more books than its first page: scrolling to the end loads the next page until
 * the server has none left, and pulling down reloads the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRefreshAndMoreTest {
	@Test
	public void scrollLoadsMoreAndPullRefreshes() throws Exception {
		AppRunner.startServer();
		AppRunner.startMain();
		final BookStoreFragment page = StorePage.page();
		PullToRefreshListView list = page.getListView();
		// the first page: ten books (OnlineParams.iQuanziSubjectNum) and the channel's five entries,
		// the "more" item kept aside
		assertEquals(15, rows(page));

		// scrolled to the end: the next part, the channel's last four books (of 14)
		scrollToEnd(list, 15);
		// 15 + 4 = 19 rows, and position 18 is the channel's last book.
		assertEquals(19, rows(page));
		assertEquals("北境风雷", ((BookMeta.MBookStoreStyle) list.getWrappedAdapter().getItem(18)).title);
		// the end again: nothing left
		scrollToEnd(list, 19);
		assertEquals(19, rows(page));
		assertEquals("~没有更多数据~", ShadowToast.getTextOfLatestToast());

		// pulled down at the top: the first page again
		list.setSelection(0);
		AppRunner.idle(100);
		// A 300-pixel drag down from y 100, with the list at its top, pulls it to refresh.
		drag(list, 100, 400);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return StorePage.rows(page) == 15;
			}
		});
		assertEquals(15, rows(page));
		assertEquals("北境长歌", ((BookMeta.MBookStoreStyle) list.getWrappedAdapter().getItem(2)).title);
	}

	static int rows(BookStoreFragment page) {
		return StorePage.rows(page);
	}

	/** Drags up until the list's end shows, and waits for the rows to change from count. */
	static void scrollToEnd(PullToRefreshListView list, final int count) {
		// The list must be a direct child of its channel page for this cast to hold.
		final BookStoreFragment page = (BookStoreFragment) list.getParent();
		toEnd(list);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				// Either a new row count or any toast ends the wait. toEnd cleared older toasts
				// first, so only a toast from this fetch counts.
				return rows(page) != count || ShadowToast.getLatestToast() != null;
			}
		});
	}

	/** Drags up until the list's end shows, then once more there (the toasts so far forgotten). */
	static void toEnd(PullToRefreshListView list) {
		// Up to 20 upward drags of 300 pixels each, stopping early once the last position is
		// visible.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
			drag(list, 400, 100);
		ShadowToast.reset();
		// One more upward drag while the end is visible, to set off the load at the end.
		drag(list, 300, 200);
	}

	/** A finger moved from y to toY over the list in small steps, then lifted. */
	static void drag(PullToRefreshListView list, int y, int toY) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int step = 1; step <= 10; step++) {
			// Linear steps: from 400 to 100, step 1 is at 370 and step 10 at 100. Each move is 20
			// ms later, and the lift comes at 400 ms.
			int at = y + (toY - y) * step / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, 100, at, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, 100, toY, 0));
		// Half a second of idling lets the list finish its scroll or the request the drag set off.
		AppRunner.idle(500);
	}
}
