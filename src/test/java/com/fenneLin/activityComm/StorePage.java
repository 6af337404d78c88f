/*
 * Reads and taps the store home's first channel page (fragmentMap key 0) for the store tests.
 * page() polls until that page's list has rows. rows, styleTitles and row read the wrapped
 * adapter, which leaves out the list's header and footer views, while bookTitles reads only the
 * rows currently laid out as children. Each row view is a BookStoreStyleBaseFragment whose
 * boundData is the MBookStoreStyle it shows, and style() returns it.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** The store page of the main screen, as the tests read and tap it. */
final class StorePage {
	private StorePage() {
	}

	/** The channel page once it shows its rows. */
	static BookStoreFragment page() {
		final BookStoreHomeFragment home = BookStoreHomeFragment.getInstance();
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return rows(home.fragmentMap.get(0)) > 0;
			}
		});
		assertTrue("the store page shows no rows", rows(home.fragmentMap.get(0)) > 0);
		return home.fragmentMap.get(0);
	}

	/**
	 * Counts adapter items and gives 0 while the page or its adapter is missing, so it can be
	 * polled from the first frame.
	 */
	static int rows(BookStoreFragment page) {
		ListAdapter adapter = page == null ? null : page.getListView().getWrappedAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Title and author of each book row the list shows. */
	static List<String> bookTitles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only on-screen children with a style of contentType 1, the book rows, count; entry
			// rows are skipped.
			if (row instanceof BookStoreStyleBaseFragment && style(row).contentType == 1)
				titles.add(((TextView) row.findViewById(R.id.title_tv)).getText() + " "
						+ ((TextView) row.findViewById(R.id.author_tv)).getText());
		}
		return titles;
	}

	/** The title of each style the list holds, in its order. */
	static List<String> styleTitles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getWrappedAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((BookMeta.MBookStoreStyle) adapter.getItem(i)).title);
		return titles;
	}

	/** The row showing the style of this title, scrolled into view. */
	static View row(PullToRefreshListView list, String title) {
		ListAdapter adapter = list.getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(((BookMeta.MBookStoreStyle) adapter.getItem(i)).title)) {
				// Adapter positions leave out the header views, so with one header, adapter item 3
				// is list position 4.
				list.setSelection(i + list.getHeaderViewsCount());
				AppRunner.idle(100);
			}
		}
		// After scrolling, the row is looked for among the laid-out children by its bound style's
		// title.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row instanceof BookStoreStyleBaseFragment && title.equals(style(row).title))
				return row;
		}
		// Fails the test with the missing title; the return after it is never reached.
		assertNotNull("no row " + title, null);
		return null;
	}

	/** Taps the store page's entry of this title (a row the server lists after the books). */
	static void tapEntry(String title) {
		row(page().getListView(), title).performClick();
	}

	static BookMeta.MBookStoreStyle style(View row) {
		return (BookMeta.MBookStoreStyle) ((BookStoreStyleBaseFragment) row).boundData;
	}
}
