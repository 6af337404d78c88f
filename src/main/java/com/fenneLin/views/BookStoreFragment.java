/*
 * Shows a pull-to-refresh list of book store style entries for one category, with a full-size
 * empty view behind it for the loading, failure and retry states. A first page is requested from
 * BookStoreManager when the category changes, on pull-down, or on a tap on the empty view.
 * onRefresh mode 1 asks for more data using moreStyle and pageOffset. Every reply comes back
 * through OnNewDataArrived, which either replaces the list or appends to it through setStyles.
 * animateNavigation also slides the search panel owned by BookStoreHomeFragment in or out.
 */
package com.fenneLin.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.BookStoreHomeFragment;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.BookListDataSource;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BookStoreFragment extends RelativeLayout implements View.OnClickListener, DataArrivedListener, ChapterPageListener
{
	private final int loadState = 0;
	private int pendingIndex = -1;
	boolean enabled = true;

	PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private int categoryId;

	// 上拉加载更多时Footer是否已添加，通过setFooterHidden(true)将该View从Footer中移除时置为false
	boolean footerAdded = false;
	// 更多数据的offset
	int pageOffset = 0;

	public BookStoreFragment(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public BookStoreFragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public BookStoreFragment(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * The list and the empty view both fill this layout, and setEmptyView lets the list show the
	 * empty view while it has no items. The loading footer is inflated and coloured here but is
	 * not added to the list.
	 */
	private void initView(Context context)
	{
		listView = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulllistview, null);
		listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]
		{ 0 }));
		listView.setOnItemClickListener(new StoreItemClickListener(this));
		loadingFooter = LayoutInflater.from(getContext()).inflate(R.layout.auto_loading_tips, null);
		((TextView) loadingFooter.findViewById(R.id.my_foot_tipsTextView))
				.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		listView.setOnScrollListener(new StoreScrollListener(this));

		/* 添加下拉刷新的监听事件 */
		listView.setRefreshListener(this);
		listView.setPullDownEnabled(true);
		// Only pull-down refresh is enabled here; onRefresh still handles mode 1 whenever it is
		// called with it.
		listView.setPullUpEnabled(false);

		listView.setClipToPadding(false);
		addView(listView, new LayoutParams(-1, -1));

		emptyView = (NetRequestEmptyView) LayoutInflater.from(context).inflate(
				R.layout.netrequest_emptyview, null);
		addView(emptyView, new LayoutParams(-1, -1));
		listView.setEmptyView(emptyView);
		emptyView.setOnClickListener(this);

		// Scaled touch slop for this display, kept in a package-visible field next to downX and
		// downY; the scroll and touch listeners are given this instance.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		listView.setOnTouchListener(new StoreTouchListener(this));
	
	}

	/**
	 * Trailing entry with moreType 1 taken out of a first or reset page. Its moreId keys the
	 * request in onRefresh mode 1, and null means no more data can be asked for.
	 */
	BookMeta.MBookStoreStyle moreStyle;

	/**
	 * With no adapter yet, or with reset, a final entry whose moreType is 1 is removed from the
	 * passed list itself and kept as moreStyle. A page of five whose fifth is such an entry
	 * therefore shows four rows. Without reset the page is appended as it is, and moreStyle keeps
	 * its earlier value.
	 */
	private void setStyles(List<BookMeta.MBookStoreStyle> styles, boolean reset)
	{
		BookListAdapter2 adapter = (BookListAdapter2) listView.getWrappedAdapter();
		setFooterHidden(false);
		if (adapter == null)
		{
			listView.setHasMore(true);
			if (styles != null && styles.size() > 0)
			{
				int position = styles.size() - 1;
				BookMeta.MBookStoreStyle style = styles.get(position);
				if (style.moreType == 1)
				{
					moreStyle = style;
					styles.remove(position);
				}
			}
			BookListDataSource ds = new BookListDataSource(getContext(), styles);
			adapter = new BookListAdapter2(ds);
			listView.setAdapter(adapter);
		}
		else
		{
			if (reset)
			{
				listView.setHasMore(true);
				if (styles != null && styles.size() > 0)
				{
					int position = styles.size() - 1;
					BookMeta.MBookStoreStyle style = styles.get(position);
					if (style.moreType == 1)
					{
						moreStyle = style;
						styles.remove(position);
					}
				}
				adapter.replaceData(styles);
			}
			else
			{
				try
				{
					// Before appending, the last shown item gets dividerType 0 unless the new page
					// starts with styleType 24. An empty item list or a cast failure is swallowed,
					// and the append still runs.
					if (styles != null && styles.size() > 0
							&& styles.get(0).styleType != 24)
						((BookMeta.MBookStoreStyle) adapter.dataSource.items.get(
								adapter.dataSource.items.size() - 1)).dividerType = 0;
				}
				catch (Exception e)
				{
				}
				adapter.appendData(styles, true);
			}
			adapter.notifyDataSetChanged();
		}
	}

	// loadingFooter可能已经被移除（已经请求完成）
	View loadingFooter;

	/**
	 * Passing true removes the footer from the list and clears footerAdded. Passing false does not
	 * re-add it; it only sets it GONE. Nothing happens while loadingFooter is null.
	 */
	private void setFooterHidden(boolean hide)
	{
		if (loadingFooter != null)
		{
			if (hide)
			{
				listView.removeFooterView(loadingFooter);
				footerAdded = false;
			}
			else
			{
				loadingFooter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resets pageOffset, then asks for the first page of categoryId, with
	 * OnlineParams.iQuanziSubjectNum as the first argument and this as the listener.
	 */
	private void requestFirstPage()
	{
		pageOffset = 0;
		BookStoreManager.getInstance().requestStyles(OnlineParams.iQuanziSubjectNum, categoryId, this);
	}

	/**
	 * Always returns true. A msg of 562 is handled as a more-data reply and appended. Every other
	 * msg of -100 or above is ignored, and the remaining replies refresh the first page of the
	 * current category.
	 */
	@Override
	public boolean OnNewDataArrived(int msg, int result, Object data, Object... params)
	{
		if (msg == 562)
		{
			/* 隐藏正在读取的状态 */
			listView.onRefreshComplete();
			if (result == 0)
			{
				if (data != null)
				{
					List<BookMeta.MBookStoreStyle> styles = (ArrayList<BookMeta.MBookStoreStyle>) data;
					setStyles(styles, false);
					if (styles.size() > 0)
					{
						// The next offset is the offset echoed in params[0] plus 20, so a reply
						// for offset 40 makes the next request use 60.
						pageOffset = Integer.parseInt(params[0].toString())
								+ 20;
					}
					else
					{
						// An empty page, null data or a failed result all end paging the same way:
						// the footer is removed and moreStyle is cleared, so onRefresh mode 1 only
						// shows the toast afterwards.
						setFooterHidden(true);
						moreStyle = null;
						Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					setFooterHidden(true);
					moreStyle = null;
					Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				setFooterHidden(true);
				moreStyle = null;
				Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		if (msg >= -100)
			return true;

		// Replies tagged with another category are dropped. If params[0] is missing or is not an
		// Integer, the exception is swallowed and the reply is processed.
		try
		{
			if (((Integer) params[0]).intValue() != categoryId)
				return true;
		}
		catch (Exception e)
		{
		}

		/* 隐藏正在读取的状态 */
		listView.onRefreshComplete();

		// Integer.MIN_VALUE shows empty-view state 0 when nothing has been loaded yet, and only a
		// toast over an existing list.
		if (result == Integer.MIN_VALUE)
		{
			BookListAdapter2 adapter = (BookListAdapter2) listView.getWrappedAdapter();
			if (adapter == null)
			{
				emptyView.setState(0, new String[0]);
			}
			else
				Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
		}
		else if (result != 0)
		{
			// Other failures switch the empty view to state 2 only when no list exists yet; over
			// an existing list only the refresh indicator is ended.
			BookListAdapter2 adapter = (BookListAdapter2) listView.getWrappedAdapter();
			if (adapter == null)
				emptyView.setState(2, new String[0]);
		}
		else
		{
			// Success replaces the whole list through the reset path of setStyles.
			setStyles((List<BookMeta.MBookStoreStyle>) data, true);
		}

		return true;
	}

	public final PullToRefreshListView getListView()
	{
		return listView;
	}

	/* 下拉刷新(0)和上拉加载(1)的监听事件 */
	@Override
	public final void onRefresh(int mode)
	{
		if (mode == 0)
		{
			requestFirstPage();
		}
		else if (mode == 1)
		{
			try
			{
				// More data is requested only while moreStyle holds a moreType 1 entry; otherwise
				// the refresh indicator is closed at once. Exceptions from the request are
				// swallowed.
				if (moreStyle != null && moreStyle.moreType == 1)
					BookStoreManager.getInstance().requestMoreStyles(
							moreStyle.moreId, pageOffset, this);
				else
				{
					/* 隐藏正在读取的状态 */
					listView.onRefreshComplete();
					Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	int touchSlop;
	float downX, downY;

	// 最后一次请求的时间
	long lastRequestTime = 0;
	// 最后一次加载完成的时间
	long lastLoadTime = 0;

	private ValueAnimator slideAnimator;
	boolean layoutVisible = true;

	/**
	 * Slides the panel back in only when it is marked hidden, then marks it visible.
	 * animateNavigation itself never changes layoutVisible.
	 */
	public final void showNavigation()
	{
		if (!layoutVisible)
		{
			animateNavigation(0);
			layoutVisible = !layoutVisible;
		}
	}

	/**
	 * Cancels a running slide first, so a new one does not run alongside it. A show value of 0
	 * animates from minus the panel height to 0, and any other value animates from 0 to minus the
	 * height, over 300 ms; for a 120 px panel that is -120 to 0. The values go to a
	 * StoreLayoutAnimListener holding the panel and its RelativeLayout params, which is attached
	 * just after start().
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void animateNavigation(final int show)
	{
		if (slideAnimator != null && slideAnimator.isRunning())
		{
			slideAnimator.cancel();
		}
		RelativeLayout layout = BookStoreHomeFragment.getInstance().getSearchPanelTop();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
				.getLayoutParams();
		if (show == 0)
		{
			slideAnimator = ValueAnimator.ofInt(-layout.getHeight() + 0, 0);
		}
		else
			slideAnimator = ValueAnimator.ofInt(0, -layout.getHeight() + 0);
		slideAnimator.setTarget(layout);
		slideAnimator.setDuration(300).start();
		StoreLayoutAnimListener listener = new StoreLayoutAnimListener(this, layoutParams, layout);

		slideAnimator.addUpdateListener(listener);
	}

	public final void applySkin()
	{
		listView.setSelector(SkinManager.getDrawable2(R.drawable.listselector, new int[]
		{ 0 }));
		ListSkinHelper.applySkin(listView);
		emptyView.applySkin();
	}

	public final void setPendingIndex(int index)
	{
		pendingIndex = index;
	}

	/**
	 * Does nothing when the id is unchanged, so with the default of 0 a call with 0 loads nothing.
	 * Otherwise it drops moreStyle, empties the shown items, puts the empty view in state 1 and
	 * requests the first page of the new category.
	 */
	public final void setCategoryId(int category)
	{
		if (categoryId != category)
		{
			categoryId = category;
			moreStyle = null;
			BookListAdapter2 adapter = (BookListAdapter2) listView.getWrappedAdapter();
			if (adapter != null)
			{
				adapter.dataSource.items.clear();
				adapter.notifyDataSetChanged();
			}
			emptyView.setState(1, new String[0]);
			requestFirstPage();
		}
	}

	@Override
	public void onClick(View v)
	{
		// A tap on the empty view retries the first page and sets it back to state 1, the same
		// state setCategoryId sets before its request.
		if (v == emptyView)
		{
			requestFirstPage();
			emptyView.setState(1, new String[0]);
		}
	}
}
