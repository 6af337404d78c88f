/*
 * Runs three searches from the store's search bar against the test server. The first has a single
 * match, which is opened into its detail; the second has twelve matches loaded ten at a time; the
 * third has none. Each search starts a new search screen, so every step follows it and polls its
 * result adapter before asserting.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookSearch_AllSearch_Fragment;
import com.fenneLin.views.NetRequestEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A keyword searched from the store's search bar lists the matching books, a page at a time; a tap
 * opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordTest {

	@Test
	public void searchFindsAndOpensABook() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		BookStoreHomeFragment.getInstance().getView().findViewById(R.id.search_rl).performClick();
		Cmcc_BsGoSearch search = AppRunner.follow(Cmcc_BsGoSearch.class);
		search.searchEdit.setText("北辰");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final Cmcc_BsGoSearch results = AppRunner.follow(Cmcc_BsGoSearch.class);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				// A non-null raw adapter is the sign that results arrived.
				return results.resultListView.getRawAdapter() != null;
			}
		});
		assertNotNull("no results", results.resultListView.getRawAdapter());
		assertEquals(1, results.resultListView.getRawAdapter().getCount());
		View row = null;
		// The row is picked by its type, so headers, footers and other children are skipped; the
		// last matching child wins.
		for (int i = 0; i < results.resultListView.getChildCount(); i++)
			if (results.resultListView.getChildAt(i) instanceof BookSearch_AllSearch_Fragment)
				row = results.resultListView.getChildAt(i);
		assertNotNull(row);
		assertEquals("星河渡", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("北辰", ((TextView) row.findViewById(R.id.author_tv)).getText().toString());
		assertEquals("已完结", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());

		// Tapping the row launches the detail screen, caught here as the next started intent.
		row.performClick();
		Intent detail = AppRunner.nextStarted();
		assertEquals(Ydx_BsBookDetail_v2.class.getName(), detail.getComponent().getClassName());
		// The detail gets a parcelled book info whose id and title must match the row.
		BookMeta.MBookSimpleInfo info = detail.getExtras().getParcelable("bookinfo");
		assertEquals(1002L, info.iBid);
		assertEquals("星河渡", info.title);

		// a keyword of twelve books: ten a page, the next page when the list is scrolled to its end
		results.searchEdit.setText("北境");
		results.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final Cmcc_BsGoSearch many = AppRunner.follow(Cmcc_BsGoSearch.class);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return many.resultListView.getRawAdapter() != null;
			}
		});
		// The first page holds 10 of the 12 results. Scrolling to the end asks for the rest, so
		// the count goes past 10 and settles at 12.
		assertEquals(10, many.resultListView.getRawAdapter().getCount());
		StoreRefreshAndMoreTest.toEnd(many.resultListView);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return many.resultListView.getRawAdapter().getCount() > 10;
			}
		});
		assertEquals(12, many.resultListView.getRawAdapter().getCount());

		// a keyword nothing matches: the screen says the result is empty
		many.searchEdit.setText("没有这本书");
		many.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final Cmcc_BsGoSearch none = AppRunner.follow(Cmcc_BsGoSearch.class);
		final NetRequestEmptyView empty = (NetRequestEmptyView) none.findViewById(R.id.netrequest_emptyview);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				// With no match, the empty view reports its no-result state, and the result list
				// is left without an adapter.
				return empty.getState() == NetRequestEmptyView.STATE_NO_RESULT;
			}
		});
		assertEquals(NetRequestEmptyView.STATE_NO_RESULT, empty.getState());
		assertNull(none.resultListView.getRawAdapter());
	}
}
