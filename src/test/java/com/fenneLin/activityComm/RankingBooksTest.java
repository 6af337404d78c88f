/*
 * Opens the store's ranking entry from the main screen, with the app's test server and storage
 * started first, and checks the books it lists. The test waits for the list's adapter before
 * reading rows. The first page must hold ten titles in the given order, and scrolling to the end
 * must load a second page that brings the count to 17. StorePage and StoreRefreshAndMoreTest
 * supply the helpers that read titles and scroll the list.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The store's ranking entry shows the ranking's books in its order, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class RankingBooksTest {

	@Test
	public void rankingShowsBooksInOrder() throws Exception {
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		StorePage.tapEntry("人气榜");
		Activity_RankingBooks ranking = AppRunner.follow(Activity_RankingBooks.class);
		final PullToRefreshListView list = (PullToRefreshListView) ranking.findViewById(R.id.listView);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				// Rows can be read only once the list's wrapped adapter is set, so titles are read
				// after this wait.
				return list.getWrappedAdapter() != null;
			}
		});
		// 人气榜 (ranking 1): most readers first, ten a page
		List<String> titles = StorePage.styleTitles(list);
		assertEquals("[山海行记, 长安旧梦, 星河渡, 落花时节, 小城灯火, 北境长歌, 北境孤城, 北境雪原, 北境烽烟, 北境来信]",
				titles.toString());
		assertEquals("长安旧梦", ((TextView) StorePage.row(list, "长安旧梦").findViewById(R.id.title_tv)).getText().toString());

		// scrolled to the end: the next page, the last seven books
		StoreRefreshAndMoreTest.toEnd(list);
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return list.getWrappedAdapter().getCount() > 10;
			}
		});
		// The first page holds ten books and the next holds seven, so 10 + 7 gives 17, and
		// subList(10, 17) picks the second page's titles.
		assertEquals(17, list.getWrappedAdapter().getCount());
		assertEquals("[北境铁骑, 北境狼烟, 北境星火, 北境旧事, 北境寒灯, 北境归人, 北境风雷]",
				StorePage.styleTitles(list).subList(10, 17).toString());
	}
}
