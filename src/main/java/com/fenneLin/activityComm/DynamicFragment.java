/*
 * Shows the user's own posts in a pull-to-refresh list whose adapter reads the same posts list.
 * refresh asks BookShareAPI for the first page, or starts a sign-in whose result comes back
 * through onActivityResult. Pulling up asks for more, using the current list size as the offset.
 * Every reply lands in OnNewDataArrived, which reads the offset from the first extra to decide
 * whether to replace or append.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's book bar posts, newest first, a page at a time. */
public class DynamicFragment extends BaseFragment implements DataArrivedListener, ChapterPageListener,
		View.OnClickListener {
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private final List<BookShareMeta.MbookBarBaseStyleItem> posts = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dynamic, container, false);
		emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
		emptyView.setRetryListener(this);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		listView.setPageListener(this);
		listView.setLoadMoreEnabled(true);
		listView.setRefreshEnabled(true);
		listView.setEmptyView(emptyView);
		// The adapter's data source wraps this same posts list, so changes to posts appear after
		// notifyDataSetChanged.
		listView.setAdapter(new BookShareAdapter(new BookListDataSource(hostActivity, posts)));
		refresh();
		return rootView;
	}

	/** Loads the first page again; signed out, asks for sign-in first (request 100). */
	public final void refresh() {
		// Called before onCreateView has built the views, refresh does nothing.
		if (listView == null) {
			return;
		}
		emptyView.setState(NetRequestEmptyView.STATE_LOADING);
		if (!InforSyn.getInstance().isLogin(hostActivity)) {
			FileSynHelper.getInstance().login(this, "all", 100);
			return;
		}
		// An offset of 0 asks for the first page, and its reply replaces the list.
		BookShareAPI.getInstance().GetUserTopics(0, 0, this);
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		listView.onRefreshComplete();
		// The offset of the request comes back as the first extra.
		int offset = ((Integer) extras[0]).intValue();
		if (retCode == 0) {
			if (offset == 0) {
				posts.clear();
			}
			posts.addAll((List<BookShareMeta.MbookBarBaseStyleItem>) data);
		} else if (retCode == Integer.MIN_VALUE) {
			// Integer.MIN_VALUE means no data. At offset 0, the list empties and the empty view
			// says no posts exist yet. At a later offset, the loaded posts stay and a toast says
			// nothing more came.
			if (offset == 0) {
				posts.clear();
				emptyView.setState(NetRequestEmptyView.STATE_EMPTY, "还没有发表过帖子");
			} else {
				Toast.makeText(hostActivity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other code shows the failed state, and the retry listener calls refresh from
			// there.
			emptyView.setState(NetRequestEmptyView.STATE_FAILED);
		}
		((BookShareAdapter) listView.getInnerAdapter()).notifyDataSetChanged();
		return true;
	}

	@Override
	public void onRefresh(int direction) {
		// Direction 1 is the pull up for more, starting after the posts already held: with 20
		// loaded, it asks from 20. Any other direction reloads from the start.
		if (direction == 1) {
			BookShareAPI.getInstance().GetUserTopics(0, posts.size(), this);
		} else {
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		refresh();
	}

	/** The sign-in of refresh: signed in, the posts load; cancelled, the screen closes. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the sign-in started by refresh. A successful sign-in loads the posts; any
		// other result closes the host activity instead of leaving it empty.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK)
				refresh();
			else
				hostActivity.finish();
		}
	}
}
