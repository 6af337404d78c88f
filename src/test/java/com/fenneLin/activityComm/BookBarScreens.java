/*
 * Reaches the book bar as a user would and reads its list. open starts the program, taps the
 * shelf's add-books item and the dialog's share row, then waits for posts to load. page finds the
 * visible fragment, posts reads its adapter, and pullToRefresh feeds touch events to a list.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.PullToRefreshListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The book bar reached as the user does: the shelf's "add books" entry, then "share". */
final class BookBarScreens {
	private BookBarScreens() {
	}

	/** Starts the program against the book server and opens the book bar from the shelf. */
	static Activity_ShuBar_Share open() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();
		int add = -1;
		for (int i = 0; i < shelf.allItems.size(); i++) {
			BookShelfItem item = shelf.allItems.get(i);
			// The add-books entry is the item with iFileTypeRaw -2; if there are several, the last
			// one wins.
			if (item.iFileTypeRaw == -2)
				add = i;
		}
		assertTrue("no add-books entry on the shelf", add >= 0);
		// Both position and id are the index, and no view is passed.
		shelf.gridView.performItemClick(null, add, add);
		AppRunner.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_tv).performClick();
		AppRunner.idle(500);
		final Activity_ShuBar_Share bar = AppRunner.follow(Activity_ShuBar_Share.class);
		// Waits for both a visible page and at least one post, since the posts arrive from the
		// server on worker threads.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return page(bar) != null && !posts(page(bar)).isEmpty();
			}
		});
		return bar;
	}

	/** The page of posts the bar shows. */
	static ShuBarShareFragment page(Activity_ShuBar_Share bar) {
		for (Fragment f : bar.getSupportFragmentManager().getFragments())
			if (f instanceof ShuBarShareFragment && f.getUserVisibleHint())
				return (ShuBarShareFragment) f;
		return null;
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pullToRefresh(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		// All events share time t. The finger goes down at y 10, moves in 50 px steps to 1010 (20
		// moves) and lifts there, a pull of 1000 px.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1010; y += 50)
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1010, 0));
	}

	/** The posts the page lists. */
	static List<BookShareMeta.MbookBarTopicItem> posts(ShuBarShareFragment page) {
		List<BookShareMeta.MbookBarTopicItem> posts = new ArrayList<BookShareMeta.MbookBarTopicItem>();
		BookShareAdapter adapter = (BookShareAdapter) page.getListView().getWrappedAdapter();
		// A null adapter yields an empty list, and rows that are not topic items are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof BookShareMeta.MbookBarTopicItem)
				posts.add((BookShareMeta.MbookBarTopicItem) adapter.getItem(i));
		return posts;
	}
}
