/*
 * Walks the store's reading-list screen against the test server. It waits for the first tab's
 * lists and checks their order, narrows them by a hot tag, then follows a list into its book set
 * and a book into its detail screen. Loading is asynchronous, so each step polls a condition
 * before asserting. The book set activity is built by hand from the captured intent.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The store's reading lists: best rated first, narrowed by a tag, a list opened and a book of it. */
@RunWith(RobolectricTestRunner.class)
public class ReadingListTest {

	@Test
	public void readingListsByTagAndOpened() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		StorePage.tapEntry("精选书单");
		Cmcc_BsReadingList lists = AppRunner.follow(Cmcc_BsReadingList.class);
		final View page = lists.pageViews.get(0);
		final PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView);
		// The lists arrive asynchronously; polling until any name appears keeps the order check
		// from reading an empty list.
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return names(list).size() > 0;
			}
		});
		// the first tab (好评榜): by the mean score of the lists' books
		assertEquals("[周末一口气读完, 去远方, 大家都在搜, 温暖的日常]", names(list).toString());

		// the hot tags; one tapped narrows the lists to it
		final GridView tags = (GridView) page.findViewById(R.id.hot_category_gv);
		assertEquals(4, tags.getAdapter().getCount());
		assertEquals("温情", tags.getAdapter().getItem(1));
		// Tapping the second tag must leave exactly one list. Waiting for a count of one makes the
		// next check run on the filtered answer.
		tags.performItemClick(tags.getChildAt(1), 1, 1);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return names(list).size() == 1;
			}
		});
		assertEquals("[温暖的日常]", names(list).toString());

		// a list tapped opens its books
		list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
		Intent set = AppRunner.nextStarted();
		assertNotNull(set);
		assertEquals(Activity_BookSet.class.getName(), set.getComponent().getClassName());
		assertEquals(2, set.getIntExtra("default_intent_key", 0));
		assertEquals("温暖的日常", set.getStringExtra("default_intent_key2"));
		assertEquals(2, set.getIntExtra("default_intent_key4", 0));

		// a book of the list tapped opens its detail
		Activity_BookSet books = Robolectric.buildActivity(Activity_BookSet.class, set).setup().get();
		final ListView bookList = (ListView) books.pageViews.get(0).findViewById(R.id.listView);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return bookList.getCount() > bookList.getHeaderViewsCount() + bookList.getFooterViewsCount();
			}
		});
		// Header count plus one is the second book; its detail carries book id 1005.
		int second = bookList.getHeaderViewsCount() + 1;
		bookList.performItemClick(bookList.getChildAt(second), second, 0);
		Intent detail = AppRunner.nextStarted();
		assertEquals(Ydx_BsBookDetail_v2.class.getName(), detail.getComponent().getClassName());
		assertEquals(1005L, ((BookMeta.MBookSimpleInfo) detail.getParcelableExtra("bookinfo")).iBid);
	}

	static List<String> names(PullToRefreshListView list) {
		List<String> names = new ArrayList<String>();
		// The wrapped adapter holds the data rows. A null adapter yields an empty list, which the
		// waits above read as not yet loaded.
		ListAdapter adapter = list.getWrappedAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			names.add(((BookMeta.MCmccBoardItemInfo) adapter.getItem(i)).name);
		return names;
	}
}
