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
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.ui.BottomBarVisibilityListener;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the screen of one book bar post ("default_intent_key", its id): the post on top, its
 * replies below (a page at a time as the list is pulled up), and a bottom bar to reply to and
 * share the post. shareInfo is the post once it is loaded.
 */
public class BookBarDetailBaseActivity extends BookBarBaseActivity implements View.OnClickListener, ChapterPageListener {
	static final int REQUEST_REPLY = 300;

	long topicId;
	BookShareMeta.MbookBarTopicItem shareInfo;
	View contentLayout;
	PullToRefreshListView listView;
	final List<BookShareMeta.MbookBarBaseStyleItem> replies = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	BottomBarVisibilityListener bottomBarListener = new PaddingToggleListener(this);
	OnLoadListener shareListener = new SyncActionCallback(this);
	private View bottomBar;
	private ImageView backButton;
	private TextView titleView;
	/** Replies older than begin or newer than end (ms; end 0: no limit) are left out. */
	private long beginTime;
	private long endTime;
	private int lastPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuba_active_detail);
		topicId = getIntent().getLongExtra("default_intent_key", 0);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("帖子详情");
		contentLayout = findViewById(R.id.content_ll);
		bottomBar = findViewById(R.id.bottom_bar_ll);
		findViewById(R.id.reply_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setPageListener(this);
		listView.setLoadMoreEnabled(true);
		listView.setAdapter(new BookShareAdapter(new BookListDataSource(this, replies)));
		applySkin();
		contentLayout.post(new DeferredPageLoadTask(this, 0, 0, 0, 0));
	}

	/**
	 * Loads the post and the pages fromPage to toPage of its replies, keeping the replies made
	 * between begin and end (ms; end 0: all).
	 */
	final void loadPages(long begin, long end, int fromPage, int toPage) {
		beginTime = begin;
		endTime = end;
		lastPage = toPage;
		for (int page = fromPage; page <= toPage; page++) {
			BookShareAPI.getInstance().GetTopic(topicId, page * 20, this);
		}
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		listView.onRefreshComplete();
		if (requestId != BookShareAPI.MSG_TOPIC) {
			return false;
		}
		if (retCode != 0) {
			Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			return true;
		}
		Map<String, Object> answer = (Map<String, Object>) data;
		int offset = ((Integer) extras[0]).intValue();
		shareInfo = (BookShareMeta.MbookBarTopicItem) answer.get("post");
		if (offset == 0) {
			replies.clear();
			replies.add(shareInfo);
		}
		List<BookShareMeta.MbookBarBaseStyleItem> page = (List<BookShareMeta.MbookBarBaseStyleItem>) answer.get("replies");
		for (BookShareMeta.MbookBarBaseStyleItem item : page) {
			if (inTime(((BookShareMeta.MbookBarReplyItem) item).iTime)) {
				replies.add(item);
			}
		}
		if (offset > 0 && page.isEmpty()) {
			Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
		}
		((BookShareAdapter) listView.getInnerAdapter()).notifyDataSetChanged();
		onTopicLoaded(shareInfo, ((Integer) answer.get("total")).intValue());
		return true;
	}

	private boolean inTime(String time) {
		if (endTime <= 0) {
			return true;
		}
		try {
			long t = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
			return t >= beginTime && t <= endTime;
		} catch (ParseException e) {
			return true;
		}
	}

	/** The post is shown (with this many replies): the bottom bar comes up. */
	void onTopicLoaded(BookShareMeta.MbookBarTopicItem topic, int replyCount) {
		titleView.setText(topic.iTitle + "(" + replyCount + "评论)");
		bottomBar.setVisibility(View.VISIBLE);
		bottomBarListener.onBottomBarVisibilityChanged(true);
	}

	@Override
	public void onRefresh(int direction) {
		if (direction == 1) {
			lastPage++;
			loadPages(beginTime, endTime, lastPage, lastPage);
		} else {
			loadPages(beginTime, endTime, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v.getId() == R.id.reply_btn && shareInfo != null) {
			Bundle extras = new Bundle();
			extras.putInt("request_type", 100);
			extras.putLong("topic_id", topicId);
			extras.putString("topic_title", shareInfo.iTitle);
			startActivityForResult(new Intent(this, BookSharePublish.class).putExtras(extras),
					REQUEST_REPLY);
		} else if (v.getId() == R.id.share_btn && shareInfo != null) {
			ShareManager.getInstance().share(this, ShareManager.TYPE_WECHAT, shareInfo.iTitle, shareInfo.iContent,
					ConnectionHelper.getServerUrl() + "/share/topic.html?id=" + topicId, null, null, shareListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REPLY) {
			loadPages(beginTime, endTime, 0, lastPage);
		}
	}

	@Override
	public void applySkin() {
		super.applySkin();
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		titleView.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		contentLayout.setPadding(0, 0, 0, bottomBar.getVisibility() == View.VISIBLE ? AppUtils.dpToPx(50.0F) : 0);
	}
}
