/*
 * Starts the book server and waits until the first list on the store home has more than one row,
 * so the store loads while the server is up. It then stops the server, taps store book 1001 and
 * waits for the detail's empty view to reach state 2, with no detailInfo. A new server with the
 * default data starts on the same port, the empty view is clicked, and the detail loads with its
 * content shown and the book's name.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.server.BookServer;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.AlignedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A detail asked for while the server is down offers a retry, which loads it once it is back. */
@RunWith(RobolectricTestRunner.class)
public class DetailServerDownTest {

	@Test
	public void detailRetriesWhenTheServerIsBack() throws Exception {
		BookServer server = AppRunner.startServer();
		// Kept so that the second server listens where the program already sends its requests.
		int port = server.getPort();
		AppRunner.mountStorage();
		AppRunner.startMain();
		// the store page is shown; then the server goes down before a book is tapped
		final BookStoreHomeFragment home = BookStoreHomeFragment.getInstance();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				// fragmentMap may not hold page 0 yet, hence the null check.
				return home.fragmentMap.get(0) != null && home.fragmentMap.get(0).getListView().getCount() > 1;
			}
		});
		server.stop();
		StoreDetail.tapStoreBook(1001);
		final Ydx_BsBookDetail_v2 detail = AppRunner.follow(Ydx_BsBookDetail_v2.class);
		final NetRequestEmptyView empty = (NetRequestEmptyView) detail.findViewById(R.id.netrequest_emptyview);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return empty.getState() == 2;
			}
		});
		assertEquals("the retry state", 2, empty.getState());
		assertNull(detail.detailInfo);

		// A new BookServer on the saved port; the stopped one is not reused.
		new BookServer(BookServer.DEFAULT_DATA).start(port);
		// A click on the empty view in state 2 is the retry, which asks for the detail again.
		empty.performClick();
		StoreDetail.waitLoaded(detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.content_wrap).getVisibility());
		assertEquals("山海行记", ((AlignedTextView) detail.findViewById(R.id.bookname_tv)).getContent());
	}
}
