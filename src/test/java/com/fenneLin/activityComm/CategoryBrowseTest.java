/*
 * Opens the category screen from the store and reads the first page's categories with their
 * sub-categories. It opens the first category and checks its book list, then sets and clears the
 * detail's filter. Each time it waits for the list size the server's data gives: 13, then 11, then
 * 13 again.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's category entry lists the categories; a category shows its sub-categories' books,
 * which the filter narrows and orders.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {
	@Test
	public void browseACategoryAndFilterIt() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		StorePage.tapEntry("分类");
		Cmcc_BsBookCategory_v2 categories = AppRunner.follow(Cmcc_BsBookCategory_v2.class);
		final PullToRefreshListView list = (PullToRefreshListView) categories.pageViews.get(0).findViewById(R.id.listView);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				// The reading loop skips children without name_tv, so the test waits for more than
				// one child before reading.
				return list.getWrappedAdapter() != null && list.getChildCount() > 1;
			}
		});
		// the first page (男生): its categories with their sub-categories
		View row = null;
		List<String> shown = new ArrayList<String>();
		// Only children already laid out are read; children without name_tv are not category rows.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name_tv);
			if (name != null) {
				shown.add(name.getText() + ":" + ((TextView) list.getChildAt(i).findViewById(R.id.sub_tv)).getText());
				// The first category row is kept so it can be opened below.
				if (row == null)
					row = list.getChildAt(i);
			}
		}
		assertEquals("[玄幻:东方玄幻  星际科幻, 都市:都市生活, 历史:架空历史]", shown.toString());

		// The position comes from the view, because the list's child index and its item position
		// can differ.
		list.performItemClick(row, list.getPositionForView(row), 0);
		final Cmcc_BsCategoryDetail detail = AppRunner.follow(Cmcc_BsCategoryDetail.class);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				// Waits for the exact count while the list fills from the server; 13 is the book
				// count of the first sub-category on the test server.
				return titles(detail).size() == 13;
			}
		});
		// the first sub-category, 东方玄幻: its books, most read first
		assertEquals("[山海行记, 北境长歌, 北境孤城]", titles(detail).subList(0, 3).toString());

		// filtered: ongoing only, best rated first
		detail.findViewById(R.id.toolbar_right_btn).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		// Selects state option two and the 100 word-count option; together they leave 11 of the 13
		// books.
		filter.findViewById(R.id.state_two_rb).performClick();
		filter.findViewById(R.id.wordcount_100_rb).performClick();
		filter.findViewById(R.id.ok_btn).performClick();
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return titles(detail).size() == 11;
			}
		});
		assertEquals("[山海行记, 北境旧事, 北境狼烟]", titles(detail).subList(0, 3).toString());

		// the filters cleared (no choice in each group): every book again, most read first
		detail.findViewById(R.id.toolbar_right_btn).performClick();
		filter = ShadowDialog.getLatestDialog();
		// Clear removes the choice in every group and ok applies it, so the unfiltered count and
		// order return.
		filter.findViewById(R.id.clear_btn).performClick();
		filter.findViewById(R.id.ok_btn).performClick();
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return titles(detail).size() == 13;
			}
		});
		assertEquals("[山海行记, 北境长歌, 北境孤城]", titles(detail).subList(0, 3).toString());
	}

	static List<String> titles(Cmcc_BsCategoryDetail detail) {
		// Uses the same title reader as the other store lists, here on the detail's book list.
		return StorePage.styleTitles(detail.bookListView);
	}
}
