/*
 * Drives the search screen while the book server is down, then brings the server back and checks
 * the retry. A server is started only to learn its port and is stopped at once, so the app's
 * requests fail. After the empty view reports failure, a fresh server with the default data is
 * started on that same port. A click on the empty view must then bring up the hot-book list and
 * hide the empty view.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.server.BookServer;
import com.fenneLin.views.NetRequestEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen opened with the book server down offers a retry that loads the hot books once it is back. */
@RunWith(RobolectricTestRunner.class)
public class SearchServerDownTest {

	@Test
	public void retryLoadsHotBooksOnceBack() throws Exception {
		BookServer server = AppRunner.startServer();
		int port = server.getPort();
		server.stop();
		AppRunner.mountStorage();
		AppRunner.startMain();
		BookStoreHomeFragment.getInstance().getView().findViewById(R.id.search_rl).performClick();
		final Cmcc_BsGoSearch search = AppRunner.follow(Cmcc_BsGoSearch.class);
		final NetRequestEmptyView empty = (NetRequestEmptyView) search.findViewById(R.id.netrequest_emptyview);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return empty.getState() == NetRequestEmptyView.STATE_FAILED;
			}
		});
		assertEquals(NetRequestEmptyView.STATE_FAILED, empty.getState());

		// Restarting on the saved port lets the app reach the new server at the address it already
		// has.
		new BookServer(BookServer.DEFAULT_DATA).start(port);
		empty.performClick();
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				// A non-null raw adapter marks that the hot books arrived; the visibility checks
				// are made only after that.
				return search.topListView.getRawAdapter() != null;
			}
		});
		assertEquals(View.VISIBLE, search.topListView.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
	}
}
