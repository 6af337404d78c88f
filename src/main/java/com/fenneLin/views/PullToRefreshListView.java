/*
 * A ListView that owns a PullHeader as its first header row and a LoadMoreFooter as its last
 * footer row, both added at construction. onTouchEvent asks for the next page on an upward swipe
 * ending at the list's end, then lets the header open, refresh and consume the gesture.
 * onScrollChanged also asks for a page when the end first comes into view. Page requests go
 * through loadMore, which sets the footer to LOADING and posts the call. So footer.state is the
 * lock that keeps one page request open at a time; onRefreshComplete, setFooterLoading(false) or
 * setPullUpEnabled(false) releases it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenneLin.theme.SkinManager;

/**
 * List that refreshes when pulled down past its top and loads the next page when its end comes
 * into view or it is pulled up there, telling its ChapterPageListener onRefresh(0) or
 * onRefresh(1). The pull header is always its first header row, so item positions start at 1.
 * Each request stays open (no new one) until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {
	/** setPullMode flags. */
	public static final int PULL_DOWN = 1;
	public static final int PULL_UP = 2;
	public static final int AUTO_LOAD = 8;

	final PullHeader header;
	final LoadMoreFooter footer;
	ChapterPageListener refreshListener;
	/**
	 * Both start false: nothing is pulled or loaded until a setter or setPullMode turns it on.
	 */
	private boolean pullDownEnabled;
	private boolean loadMoreEnabled;
	/**
	 * Set by showEndOfList or setHasMore(false); cleared by setAdapter, so a new adapter can load
	 * pages again.
	 */
	private boolean endReached;
	/**
	 * True while the current gesture belongs to the header, so the list's own scrolling is
	 * cancelled once per gesture, not on every move.
	 */
	private boolean headerTouch;
	private ListAdapter wrappedAdapter;
	/**
	 * Whether the end was in view at the last scroll change; loadMore fires only when this goes
	 * from false to true.
	 */
	private boolean endVisible;
	private float downY;
	private final int touchSlop;

	public PullToRefreshListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new PullHeader(context);
		footer = new LoadMoreFooter(context);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new PullHeader(context);
		footer = new LoadMoreFooter(context);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	public void setRefreshListener(ChapterPageListener listener) {
		refreshListener = listener;
	}

	public void setChapterPageListener(ChapterPageListener listener) {
		setRefreshListener(listener);
	}

	public void setOnRefreshListener(ChapterPageListener listener) {
		setRefreshListener(listener);
	}

	public void setPageListener(ChapterPageListener listener) {
		setRefreshListener(listener);
	}

	public void setPullDownEnabled(boolean enabled) {
		pullDownEnabled = enabled;
		// A running refresh is kept open; only onRefreshComplete closes it.
		if (!enabled && header.state != PullHeader.REFRESHING)
			header.reset();
	}

	public void setPullRefreshEnabled(boolean enabled) {
		setPullDownEnabled(enabled);
	}

	public void setRefreshEnabled(boolean enabled) {
		setPullDownEnabled(enabled);
	}

	public void initPullRefresh() {
		setPullDownEnabled(true);
	}

	/** Loading the next page when the end of the list comes into view. */
	public void setPullUpEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		// A page request still waiting for its answer is closed.
		if (!enabled && footer.state == LoadMoreFooter.LOADING)
			footer.setState(LoadMoreFooter.HIDDEN);
	}

	public void setPullLoadEnabled(boolean enabled) {
		setPullUpEnabled(enabled);
	}

	public void setLoadMoreEnabled(boolean enabled) {
		setPullUpEnabled(enabled);
	}

	public void setAutoLoadEnabled(boolean enabled) {
		setPullUpEnabled(enabled);
	}

	/** PULL_DOWN turns on the pull header; PULL_UP or AUTO_LOAD the loading at the end. */
	public void setPullMode(int mode) {
		setPullDownEnabled((mode & PULL_DOWN) != 0);
		// Example: PULL_DOWN | AUTO_LOAD (9) turns on both; 0 turns both off.
		setPullUpEnabled((mode & (PULL_UP | AUTO_LOAD)) != 0);
	}

	/** Both directions on, with the header worded for the previous page. */
	public void enablePaging() {
		header.paging = true;
		// Re-applies the current state so the label switches to the paging wording now.
		header.setState(header.state);
		setPullDownEnabled(true);
		setPullUpEnabled(true);
	}

	/** Opens the header as refreshing without asking the listener (the caller loads itself). */
	public void startRefresh() {
		header.showRefreshing();
		// Scrolls to the first row so the open header is seen.
		setSelection(0);
	}

	/** Closes the header and the loading footer; new requests may follow. */
	public void onRefreshComplete() {
		header.reset();
		// Only a LOADING footer is hidden; an END footer keeps saying there are no more pages.
		if (footer.state == LoadMoreFooter.LOADING)
			footer.setState(LoadMoreFooter.HIDDEN);
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void resetHeader() {
		onRefreshComplete();
	}

	public void setFooterLoading(boolean loading) {
		footer.setState(loading ? LoadMoreFooter.LOADING : LoadMoreFooter.HIDDEN);
	}

	/** No more pages: the footer says so and the end no longer asks for more. */
	public void showEndOfList() {
		endReached = true;
		footer.setState(LoadMoreFooter.END);
	}

	/** true lets the end ask for pages again after showEndOfList. */
	public void setHasMore(boolean more) {
		endReached = !more;
		if (more && footer.state == LoadMoreFooter.END)
			footer.setState(LoadMoreFooter.HIDDEN);
	}

	public void addHeader(View view) {
		// a view of the screen's layout moves into the header; one added before is not added twice
		if (!removeHeaderView(view) && view.getParent() instanceof android.view.ViewGroup)
			((android.view.ViewGroup) view.getParent()).removeView(view);
		// An existing header is removed first, so adding it again moves it after the other header
		// rows. A view still in another parent cannot be added, hence the detach.
		addHeaderView(view);
	}

	public void addTopView(View view) {
		addHeaderView(view);
	}

	public void setHeaderContainer(View view) {
		// a view taken from the screen's layout moves into the list's header
		if (view.getParent() instanceof android.view.ViewGroup)
			((android.view.ViewGroup) view.getParent()).removeView(view);
		addHeaderView(view);
	}

	/** Recolours the header and footer texts with the skin's secondary text colour. */
	public void refreshTheme(boolean force) {
		if (SkinManager.getInstance() == null)
			return;
		int color = SkinManager.getInstance().dayColors[3].iValue;
		header.setTextColor(color);
		footer.setTextColor(color);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Kept so callers get their own adapter back; getAdapter returns the list's wrapper, which
		// includes the header and footer rows.
		wrappedAdapter = adapter;
		// A new adapter starts with pages available and the end not yet seen.
		endReached = false;
		endVisible = false;
		super.setAdapter(adapter);
	}

	/** The adapter given to setAdapter, without the header and footer rows. */
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	public ListAdapter getRawAdapter() {
		return wrappedAdapter;
	}

	public ListAdapter getRealAdapter() {
		return wrappedAdapter;
	}

	public ListAdapter getInnerAdapter() {
		return wrappedAdapter;
	}

	public ListAdapter getAdapterBase() {
		return wrappedAdapter;
	}

	public ListAdapter getDataAdapter() {
		return wrappedAdapter;
	}

	public ListAdapter getListAdapter() {
		return wrappedAdapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An up at least touchSlop above its down, with the list at its end, asks for the next
		// page. This check runs before the header sees the event and whether or not pull-down is
		// on.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		else if (action == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop && atEnd())
			loadMore();
		if (pullDownEnabled) {
			int result = header.onListTouch(this, ev);
			if (result == PullHeader.TOUCH_REFRESH) {
				// The gesture ends here with the refresh; 0 tells the listener it is a refresh.
				headerTouch = false;
				if (refreshListener != null)
					refreshListener.onRefresh(0);
				return true;
			}
			if (result == PullHeader.TOUCH_MOVED) {
				if (!headerTouch) {
					// The list stops following this gesture.
					headerTouch = true;
					// A copy with ACTION_CANCEL lets ListView drop its own scroll or press state
					// for this gesture; the copy is recycled and the original is untouched.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// An up or cancel ends the header's gesture, so the next gesture cancels the list
				// again.
				if (ev.getActionMasked() != MotionEvent.ACTION_MOVE)
					headerTouch = false;
				return true;
			}
			// Also reset for a gesture whose up or cancel the header does not take, such as one
			// ending while refreshing.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
				headerTouch = false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		boolean atEnd = atEnd();
		// Only the moment the end comes into view asks for a page, so a list that stays at its
		// end after an empty answer does not ask again until scrolled or pulled up.
		if (atEnd && !endVisible)
			loadMore();
		endVisible = atEnd;
	}

	private boolean atEnd() {
		// Example: 20 data rows plus the header and footer give getCount 22, so the end is reached
		// when position 21, the footer row, is visible. An empty adapter never counts as at the
		// end.
		return wrappedAdapter != null && !wrappedAdapter.isEmpty() && getChildCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1;
	}

	/** Asks the listener for the next page, unless one is asked for already. */
	private void loadMore() {
		// One request at a time: a LOADING footer or a refreshing header blocks a new one. Loading
		// turned off, no more pages or no listener block it too.
		if (!loadMoreEnabled || endReached || refreshListener == null || footer.state == LoadMoreFooter.LOADING
				|| header.state == PullHeader.REFRESHING)
			return;
		footer.setState(LoadMoreFooter.LOADING);
		// The request is posted to run later, not inside the scroll or touch callback that found
		// the end.
		post(new LoadMoreTask(this));
	}

	final void fireLoadMore() {
		// Skipped when the footer left LOADING meanwhile, so a closed request never reaches the
		// listener; 1 asks for the next page.
		if (refreshListener != null && footer.state == LoadMoreFooter.LOADING)
			refreshListener.onRefresh(1);
	}
}
