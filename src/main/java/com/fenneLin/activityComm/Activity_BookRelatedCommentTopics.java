/*
 * Shows one book's posts in two orders, chosen by isSecondTab (false newest, true most replied),
 * paging through them with a pull-to-refresh list. Requests go to BookShareAPI with this activity
 * as listener; each answer reaches OnNewDataArrived carrying its offset in extras[0], which
 * decides whether topics is replaced or extended. The adapter draws topics directly, so every
 * change ends in notifyDataSetChanged. Loading is posted as a TopicsLoadTask on resume and on each
 * tab tap.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BookBarTypes;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The book bar's posts about one book (its detail screen opens it with "BookStore", the book's id
 * under "", "BookName", "Author", "Status", "Intro" and "Thumb", its cover): the newest ones, or on
 * the second tab the most replied ones, and a button to write a comment on the book.
 */
public class Activity_BookRelatedCommentTopics extends BookBarBaseActivity implements View.OnClickListener,
		ChapterPageListener {
	boolean isSecondTab = false;
	private final List<BookShareMeta.MbookBarBaseStyleItem> topics = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	private long bookId;
	private int bookStore;
	private String bookName;
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private ImageView backButton;
	private TextView newTab;
	private TextView hotTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_comment_topics);
		// Missing or non-numeric extras become 0 through parse rather than failing the screen.
		bookStore = parse(getIntent().getStringExtra("BookStore"));
		bookId = parse(getIntent().getStringExtra(""));
		bookName = getIntent().getStringExtra("BookName");
		((TextView) findViewById(R.id.title_tv)).setText("《" + bookName + "》的评论");
		((TextView) findViewById(R.id.author_tv)).setText(getIntent().getStringExtra("Author"));
		((TextView) findViewById(R.id.intro_tv)).setText(getIntent().getStringExtra("Intro"));
		ImageView thumb = (ImageView) findViewById(R.id.bookthumb_iv);
		thumb.setTag(R.id.tag_first, getIntent().getStringExtra("Thumb"));
		ImageLoader.getInstance().load(thumb, false);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		newTab = (TextView) findViewById(R.id.tab_new_tv);
		hotTab = (TextView) findViewById(R.id.tab_hot_tv);
		newTab.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		findViewById(R.id.write_btn).setOnClickListener(this);
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		// The retry button of the empty view is routed to onClick, whose last branch reloads the
		// current tab.
		emptyView.setRetryListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setPageListener(this);
		listView.setRefreshEnabled(true);
		listView.setLoadMoreEnabled(true);
		listView.setEmptyView(emptyView);
		listView.setAdapter(new BookShareAdapter(new BookListDataSource(this, topics)));
		applySkin();
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for bad text, so both map
	 * to 0; e.g. "12" gives 12, "abc" gives 0.
	 */
	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting defers the load to the list's message queue, so it runs after the current frame,
		// and again on each return to the screen.
		listView.post(new TopicsLoadTask(this));
	}

	/** Loads the first page of the tab's posts (0 newest, 1 most replied). */
	final void loadTopics(int tab) {
		emptyView.setState(NetRequestEmptyView.STATE_LOADING);
		newTab.setSelected(tab == 0);
		hotTab.setSelected(tab == 1);
		// Offset 0 marks a first-page request, which OnNewDataArrived treats as a replacement.
		BookShareAPI.getInstance().GetBookTopics(bookId, tab, 0, this);
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		// The refresh spinner stops on every answer, success or not.
		listView.onRefreshComplete();
		int offset = ((Integer) extras[0]).intValue();
		if (retCode == 0) {
			// A first page replaces the old posts; later pages append, e.g. offset 20 adds after
			// the first twenty.
			if (offset == 0) {
				topics.clear();
			}
			topics.addAll((List<BookShareMeta.MbookBarBaseStyleItem>) data);
		} else if (retCode == Integer.MIN_VALUE) {
			if (offset == 0) {
				topics.clear();
				emptyView.setState(NetRequestEmptyView.STATE_EMPTY, "这本书暂时还没有评论");
			} else {
				Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
			}
		} else {
			emptyView.setState(NetRequestEmptyView.STATE_FAILED);
		}
		((BookShareAdapter) listView.getInnerAdapter()).notifyDataSetChanged();
		return true;
	}

	@Override
	public void onRefresh(int direction) {
		if (direction == 1) {
			// Direction 1 loads more, using the count already shown as the next offset, e.g. 40
			// posts loaded asks from 40.
			BookShareAPI.getInstance().GetBookTopics(bookId, isSecondTab ? 1 : 0, topics.size(), this);
		} else {
			loadTopics(isSecondTab ? 1 : 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == newTab || v == hotTab) {
			// isSecondTab is the tab state every later page request reads.
			isSecondTab = v == hotTab;
			listView.post(new TopicsLoadTask(this));
		} else if (v.getId() == R.id.write_btn) {
			BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
			args.iBid = bookId;
			args.iBookStore = bookStore;
			args.iBookName = bookName;
			args.iAttachmentChanged = false;
			args.iType = 7;
			args.iTypeStr = "书评";
			args.iStrColor = BookBarTypes.getColor(7);
			ShareManager.getInstance().publish(this, args, false, null);
		} else {
			loadTopics(isSecondTab ? 1 : 0);
		}
	}

	@Override
	public void applySkin() {
		super.applySkin();
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
	}
}
