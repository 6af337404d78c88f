package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The replies others made to the signed-in user's book bar posts (the notification of new replies
 * opens it; the replies shown count as read). A tap on a reply opens its post.
 */
public class Activity_StarShareTopicPersonalNotifies extends BookBarBaseActivity implements View.OnClickListener,
		ChapterPageListener {
	private final List<BookShareMeta.MbookBarBaseStyleItem> replies = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookbar_list_screen);
		((TextView) findViewById(R.id.title_tv)).setText("回复我的");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		findViewById(R.id.search_et).setVisibility(View.GONE);
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setRetryListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setPageListener(this);
		listView.setRefreshEnabled(true);
		listView.setLoadMoreEnabled(true);
		listView.setEmptyView(emptyView);
		listView.setAdapter(new BookShareAdapter(new BookListDataSource(this, replies)));
		applySkin();
		load(true);
	}

	private void load(boolean startNew) {
		emptyView.setState(NetRequestEmptyView.STATE_LOADING);
		BookShareAPI.getInstance().GetTopicNotifies(startNew, startNew ? 0 : replies.size(), this);
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		listView.onRefreshComplete();
		boolean startNew = ((Boolean) extras[0]).booleanValue();
		if (retCode == 401) {
			FileSynHelper.getInstance().login(this, "all", 100);
		} else if (retCode == 0) {
			if (startNew) {
				replies.clear();
			}
			replies.addAll((List<BookShareMeta.MbookBarBaseStyleItem>) ((Map<String, Object>) data).get("comments"));
			if (replies.isEmpty()) {
				emptyView.setState(NetRequestEmptyView.STATE_EMPTY, "还没有人回复你");
			}
			((BookShareAdapter) listView.getInnerAdapter()).notifyDataSetChanged();
		} else if (retCode == Integer.MIN_VALUE) {
			Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
		} else {
			emptyView.setState(NetRequestEmptyView.STATE_FAILED);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				load(true);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onRefresh(int direction) {
		load(direction != 1);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else {
			load(true);
		}
	}

	@Override
	public void applySkin() {
		super.applySkin();
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
	}
}
