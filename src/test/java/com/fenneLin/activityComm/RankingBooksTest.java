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

/** The store's ranking entry shows the ranking's books in its order. */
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
				return list.getWrappedAdapter() != null;
			}
		});
		// 人气榜 (ranking 1): most readers first, ten a page
		List<String> titles = StorePage.styleTitles(list);
		assertEquals("[山海行记, 长安旧梦, 星河渡, 落花时节, 小城灯火, 北境长歌, 北境孤城, 北境雪原, 北境烽烟, 北境来信]",
				titles.toString());
		assertEquals("长安旧梦", ((TextView) StorePage.row(list, "长安旧梦").findViewById(R.id.title_tv)).getText().toString());
	}
}
