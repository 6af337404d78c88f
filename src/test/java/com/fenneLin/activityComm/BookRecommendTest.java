/*
 * Opens the store's recommendation page, waits for its list, and checks the heading row and the
 * first six titles. It then taps one title and checks that the detail screen is started for that
 * book.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The store's recommendations entry lists books under its heading; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class BookRecommendTest {

	@Test
	public void recommendationsShownAndOpened() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		StorePage.tapEntry("猜你喜欢");
		activity_BookRecommend recommend = AppRunner.follow(activity_BookRecommend.class);
		final PullToRefreshListView list = (PullToRefreshListView) recommend.findViewById(R.id.listview);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				// The rows come from the server, so the test waits until the list has an adapter.
				return list.getWrappedAdapter() != null;
			}
		});
		// Reads the titles from the rows; the first one is the heading row.
		List<String> titles = StorePage.styleTitles(list);
		// no book to go by: the most read first, under the heading row
		assertEquals("[你可能还喜欢这些书, 山海行记, 长安旧梦, 星河渡, 落花时节, 小城灯火, 北境长歌]",
				titles.subList(0, 7).toString());

		StorePage.row(list, "星河渡").performClick();
		// nextStarted takes the intent without building the detail screen, since only what the
		// intent carries is checked.
		Intent detail = AppRunner.nextStarted();
		assertEquals(Ydx_BsBookDetail_v2.class.getName(), detail.getComponent().getClassName());
		// The detail receives the book as a parcelable under "bookinfo"; 1002 is 星河渡's id on the
		// book server.
		assertEquals(1002L, ((BookMeta.MBookSimpleInfo) detail.getExtras().getParcelable("bookinfo")).iBid);
	}
}
