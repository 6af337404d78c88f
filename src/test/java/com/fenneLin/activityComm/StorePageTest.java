/*
 * Starts the program with server and storage, switches from the shelf to the store, and checks the
 * first channel page. It checks the default tab, the first two books, the fifteen rows, the
 * description on an entry row and the two barrage lines. The barrage rolls, so the test only
 * asserts that each line shows one of the known texts and that the two differ.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The store page, the main screen's first page, shows its channel's books from the server. */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest {

	@Test
	public void storePageShowsTheChannelsBooks() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		MainSlidingActivity main = AppRunner.startMain();
		// the shelf's left button goes to the store
		BookShelfManager.getInstance().leftButton.performClick();
		AppRunner.idle(1000);
		// Page 0 of the main view pager is the store.
		assertEquals(0, main.viewPager.getCurrentItem());
		BookStoreHomeFragment home = BookStoreHomeFragment.getInstance();
		BookStoreFragment page = StorePage.page();
		assertEquals("默认", home.tabs.get(0).name);
		// channel 1 (玄幻) holds its sub-categories' books, most read first, then its entries
		assertEquals("[山海行记 云中客, 星河渡 北辰]", StorePage.bookTitles(page.getListView()).subList(0, 2).toString());
		// its first ten books (of 14), then its five entries
		assertEquals(15, StorePage.rows(page));
		// an entry row says what it leads to
		View entry = StorePage.row(page.getListView(), "分类");
		assertEquals("按分类找书", ((AlignedTextView) entry.findViewById(R.id.desc_tv)).getContent());
		// the barrage rolls the pinned style of subject 11 and the server's barrages
		List<String> barrage = Arrays.asList("焦点图", "书友138****1024兑换0.05元红包", "书友159****8866兑换0.02元红包");
		// The two barrage TextViews sit in the home fragment's view, not in the channel page.
		String first = ((TextView) home.getView().findViewById(R.id.red_title_v1)).getText().toString();
		String second = ((TextView) home.getView().findViewById(R.id.red_title_v2)).getText().toString();
		assertTrue(first, barrage.contains(first));
		assertTrue(second, barrage.contains(second) && !second.equals(first));
	}
}
