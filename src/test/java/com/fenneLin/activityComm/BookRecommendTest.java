package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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
				return list.getWrappedAdapter() != null;
			}
		});
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((BookMeta.MBookStoreStyle) adapter.getItem(i)).title);
		// no book to go by: the most read first, under the heading row
		assertEquals("[你可能还喜欢这些书, 山海行记, 长安旧梦, 星河渡, 落花时节, 小城灯火]", titles.toString());

		StorePage.row(list, "星河渡").performClick();
		Intent detail = AppRunner.nextStarted();
		assertEquals(Ydx_BsBookDetail_v2.class.getName(), detail.getComponent().getClassName());
		assertEquals(1002L, ((BookMeta.MBookSimpleInfo) detail.getExtras().getParcelable("bookinfo")).iBid);
	}
}
