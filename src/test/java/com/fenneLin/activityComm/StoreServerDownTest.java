/*
 * Starts the book server only to learn a port, stops it, and starts the program. The store's first
 * request therefore fails, and the channel page shows its empty view in the failed state with a
 * retry text. A new server with the default data then starts on the same port. A tap on the empty
 * view switches it to loading at once, and the page fills with the usual books and hides the empty
 * view.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fenneLin.AppRunner;
import com.fenneLin.server.BookServer;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.NetRequestEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the book server down the store page says so; a tap on it retries once the server is back. */
@RunWith(RobolectricTestRunner.class)
public class StoreServerDownTest {

	@Test
	public void serverDownShowsRetryThatLoadsOnceBack() throws Exception {
		BookServer server = AppRunner.startServer();
		int port = server.getPort();
		server.stop();
		AppRunner.mountStorage();
		AppRunner.startMain();
		final BookStoreHomeFragment home = BookStoreHomeFragment.getInstance();
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				BookStoreFragment page = home.fragmentMap.get(0);
				// The page exists before its request fails, so both conditions are checked on
				// every pass.
				return page != null && emptyViewOf(page).getState() == NetRequestEmptyView.STATE_FAILED;
			}
		});
		NetRequestEmptyView empty = emptyViewOf(home.fragmentMap.get(0));
		assertEquals(NetRequestEmptyView.STATE_FAILED, empty.getState());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("加载失败，点击重试", text(empty));

		new BookServer(BookServer.DEFAULT_DATA).start(port);
		empty.performClick();
		// The tap changes the state on the spot, before any answer arrives.
		assertEquals(NetRequestEmptyView.STATE_LOADING, empty.getState());
		BookStoreFragment page = StorePage.page();
		assertEquals("[山海行记 云中客, 星河渡 北辰]", StorePage.bookTitles(page.getListView()).subList(0, 2).toString());
		assertEquals(View.GONE, empty.getVisibility());
	}

	/**
	 * Returns the first direct child that is a NetRequestEmptyView, or null when the page has
	 * none.
	 */
	static NetRequestEmptyView emptyViewOf(BookStoreFragment page) {
		for (int i = 0; i < page.getChildCount(); i++)
			if (page.getChildAt(i) instanceof NetRequestEmptyView)
				return (NetRequestEmptyView) page.getChildAt(i);
		return null;
	}

	/**
	 * Returns the text of the empty view's first TextView child, or null.
	 */
	static String text(NetRequestEmptyView view) {
		for (int i = 0; i < view.getChildCount(); i++)
			if (view.getChildAt(i) instanceof TextView)
				return ((TextView) view.getChildAt(i)).getText().toString();
		return null;
	}
}
