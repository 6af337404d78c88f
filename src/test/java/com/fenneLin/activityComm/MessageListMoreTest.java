/*
 * Starts the local server and the main screen, opens the novel source screen through the store
 * entry 找书源, and reads its PushMsgHistoryFragment's list back through the adapter. It polls until
 * fifteen book rows are there and checks the paging cursor (nextPageItem, nextOffset). It then
 * scrolls to the end and reports an idle scroll, so the list requests the next page; that page
 * comes back empty, which clears the cursor and shows a toast. titles and scrollToEnd serve only
 * this test.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The list of PushMsgHistoryFragment (on the novel source screen, opened from the store page)
 * shows its subject from the server and, at its end, loads the next page until none is left.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListMoreTest {

	@Test
	public void listsAndLoadsMore() throws Exception {
		AppRunner.startServer();
		AppRunner.startMain();
		StorePage.tapEntry("找书源");
		Activity_NovelSource screen = AppRunner.follow(Activity_NovelSource.class);
		PushMsgHistoryFragment list = (PushMsgHistoryFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.main_fragment);
		PullToRefreshListView view = list.getListView();
		// the subject's source, its mark of more kept, not shown; the list's end is in view, so the
		// 14 books of its category (玄幻) follow
		for (int i = 0; i < 100 && titles(view).size() < 15; i++)
			AppRunner.idle(100);
		assertEquals("[本站书库, 山海行记, 星河渡, 北境长歌]", titles(view).subList(0, 4).toString());
		assertEquals(15, titles(view).size());
		assertEquals(266701L, list.nextPageItem.id);
		assertEquals(20, list.nextOffset);
		// and again: nothing more, the paging ends
		scrollToEnd(view);
		// Waits, bounded the same way, for the empty follow-up page to null the cursor; the row
		// count must stay at 15.
		for (int i = 0; i < 100 && list.nextPageItem != null; i++)
			AppRunner.idle(100);
		assertNull(list.nextPageItem);
		assertEquals("~没有更多数据~", ShadowToast.getTextOfLatestToast());
		assertEquals(15, titles(view).size());
	}

	/** The user's scroll stops at the list's end. */
	private static void scrollToEnd(PullToRefreshListView view) {
		// Each step scrolls half a view height and waits; at most 20 steps, stopping as soon as
		// the last item is visible.
		for (int i = 0; i < 20 && view.getLastVisiblePosition() < view.getCount() - 1; i++) {
			view.scrollListBy(view.getHeight() / 2);
			AppRunner.idle(100);
		}
		// The list's own listener is read from the private AbsListView field mOnScrollListener and
		// told the scroll went idle, as the end of a user's scroll reports it, after the position
		// has reached the last row.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(view, "mOnScrollListener");
		l.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static java.util.List<String> titles(PullToRefreshListView view) {
		java.util.List<String> titles = new java.util.ArrayList<String>();
		ListAdapter adapter = view.getAdapterBase();
		// Only BookMeta.MBookStoreStyle items count, so other kinds of row in the adapter are
		// skipped; a null adapter gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof BookMeta.MBookStoreStyle)
				titles.add(((BookMeta.MBookStoreStyle) item).title);
		}
		return titles;
	}
}
