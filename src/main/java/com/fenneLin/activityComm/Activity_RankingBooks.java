/*
 * Shows one ranking's books in a pull-to-refresh list and pages through it with BookStoreManager.
 * onCreate reads the ranking id and title from the intent, wires the views and sends the first
 * request. Pull or load-more sends further requests through onRefresh. Every answer arrives in
 * OnNewDataArrived, which either fills the list or sets the empty view's state. currentPage is
 * shared by all three request paths and changes only when a successful answer reports a page.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.ChapterPageListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Activity_RankingBooks extends BaseActivity implements View.OnClickListener, DataArrivedListener, ChapterPageListener {
	/**
	 * Page number from the last successful answer (args[0]); the initial request, onRefresh and
	 * the empty-view retry all send it back unchanged.
	 */
	private int currentPage = 0;
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private AlignedTextView titleView;
	private ImageView backButton;
	/**
	 * Read from the intent extra "default_intent_key", 0 when the extra is absent.
	 */
	private long rankId;

	@Override
	public boolean OnNewDataArrived(int what, int result, Object data, Object... args) {
		// The refresh indicator is stopped for every callback, before checking what arrived.
		this.listView.onRefreshComplete();
		// Only what == 439 is handled; any other id is ignored, yet still reported as handled by
		// returning true.
		if (what == 439) {
			if (result != 0) {
				// Integer.MIN_VALUE means there is no more data: with a list already shown only a
				// toast appears, otherwise the empty view shows state 0. Any other nonzero result
				// puts the empty view in state 2.
				if (result == Integer.MIN_VALUE) {
					if (this.listView.getRealAdapter() != null) {
						Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					} else {
						this.emptyView.setState(0, new String[0]);
					}
				} else {
					this.emptyView.setState(2, new String[0]);
				}
			} else {
				this.currentPage = ((Integer) args[0]).intValue();
				final List mbookbarstyles14items = (List) data;
				BookListAdapter2 baseAdapterBookListAdapter2 = (BookListAdapter2) this.listView.getRealAdapter();
				// The first page creates the data source and adapter; later pages pass the new
				// list to setData with true and then notify the adapter.
				if (baseAdapterBookListAdapter2 == null) {
					BookListDataSource bookListDataSource = new BookListDataSource(this, mbookbarstyles14items);
					BookListAdapter2 bookListAdapter2 = new BookListAdapter2(bookListDataSource);
					this.listView.setAdapter(bookListAdapter2);
				} else {
					baseAdapterBookListAdapter2.setData(mbookbarstyles14items, true);
					baseAdapterBookListAdapter2.notifyDataSetChanged();
				}
			}
		}
		return true;
	}

	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager
						.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager
						.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		backButton.setBackgroundDrawable(SkinManager
						.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		backButton.setImageDrawable(SkinManager
						.getDrawable2(R.drawable.toolbar_back, new int[0]));
		titleView.setContentColor(SkinManager.getInstance().dayColors[0].iValue);
		listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]{0}));
	}

	@Override
	public final void onRefresh(int what) {
		// Requests the stored page again for the same ranking; whether the next page follows
		// depends on the page number the answer reports in args[0].
		BookStoreManager.getInstance().requestRankingBooks(rankId, currentPage, this);
	}

	@Override
	public void onClick(View view) {
		if (view == emptyView) {
			// Tapping the empty view retries with the same ranking and page, and shows state 1
			// until the answer arrives.
			BookStoreManager.getInstance().requestRankingBooks(rankId, currentPage, this);
			emptyView.setState(1, new String[0]);
		} else if (view == backButton) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.activity_rankingbooks_layout);
		this.rankId = getIntent().getLongExtra("default_intent_key", 0L);
		String title = getIntent().getStringExtra("default_intent_key2");
		this.titleView = (AlignedTextView)this.findViewById(R.id.title_tv);
		this.titleView.initDefaults();
		this.titleView.setMode(2);
		this.titleView.setContent(title);
		this.backButton = (ImageView)this.findViewById(R.id.toolbar_left_btn);
		this.backButton.setOnClickListener(this);
		((ImageView) this.findViewById(R.id.toolbar_right_btn)).setVisibility(View.INVISIBLE);
		this.listView = (PullToRefreshListView)this.findViewById(R.id.listView);
		this.listView.setOnItemClickListener(new RankingBooksItemClickListener(this));
		this.emptyView = (NetRequestEmptyView) this.findViewById(R.id.netrequest_emptyview);
		this.emptyView.setOnClickListener(this);
		// The empty view stands in for the list until data or an error arrives.
		this.listView.setEmptyView(this.emptyView);
		this.listView.setChapterPageListener(this);
		this.listView.setLoadMoreEnabled(true);
		// applyTheme uses titleView, backButton and listView, so it runs only after they are
		// looked up, and the first request comes last.
		this.applyTheme();
		BookStoreManager.getInstance().requestRankingBooks(rankId, currentPage, this);
	}
}
