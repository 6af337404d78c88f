/*
 * Item views are all made from the adapter at once and laid out in one row, spacing apart; the
 * content moves through scrollTo and a Scroller. Touches reach scrollByFinger, fling and tapAt
 * through a GestureDetector. When a drag or fling ends, settleOn slides to the item nearest the
 * middle and selects it, telling the listeners only if the selection changed. setSelectedIndex and
 * adapter changes store pendingSelection, which the next onLayout applies by jumping straight to
 * that item.
 */
package com.fenneLin.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.fenneLin.theme.AppUtils;

/**
 * Horizontal strip of an adapter's items with the selected item in the middle. It scrolls and
 * flings with the finger and then settles on the item nearest the middle, which becomes the
 * selected one (told to the page listener); a tapped item is centred and told to
 * itemClickListener.
 */
public class MyGallery extends MyAdapterView<BaseAdapter> {
	/**
	 * Length of the slide onto an item, in milliseconds.
	 */
	private static final int SETTLE_MS = 300;
	private final Scroller scroller;
	private final GestureDetector gestures;
	/**
	 * A single observer instance, so the same object can be unregistered from the old adapter.
	 */
	private final DataSetObserver observer = new GalleryDataObserver(this);
	private final int spacing;
	private PageChangeListener pageListener;
	private OnPageSelectedListener selectedListener;
	/**
	 * Index of the selected child, or -1 for none.
	 */
	private int selected = -1;
	/**
	 * Item to jump to at the next layout, or -1; it is held until there are children with
	 * positions to centre on.
	 */
	private int pendingSelection = -1;
	/**
	 * True between press and release, so a fling that ends while the finger is down does not
	 * settle.
	 */
	private boolean touching;
	/** The touch going on was a tap, which settled on its item already. */
	private boolean tapped;

	public MyGallery(Context context) {
		this(context, null);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable is needed because onTouchEvent ignores touches while the view is not
		// clickable.
		setClickable(true);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GalleryGestureListener(this));
		spacing = AppUtils.dpToPx(8.0F);
	}

	public void setAdapter(BaseAdapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = newAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// The old selection belongs to the old adapter, so it is dropped; a setSelectedIndex
		// already queued takes precedence over the default of the first item.
		selected = -1;
		if (pendingSelection < 0)
			pendingSelection = 0;
		fillItems();
	}

	/**
	 * Same as setAdapter, as are the two setters that follow.
	 */
	public void setItemAdapter(BaseAdapter newAdapter) {
		setAdapter(newAdapter);
	}

	public void setGalleryAdapter(BaseAdapter newAdapter) {
		setAdapter(newAdapter);
	}

	public void setSpinnerAdapter(BaseAdapter newAdapter) {
		setAdapter(newAdapter);
	}

	public BaseAdapter getGalleryAdapter() {
		return adapter;
	}

	public BaseAdapter getSpinnerAdapter() {
		return adapter;
	}

	/** Told of the item that becomes selected after a scroll or a tap. */
	public void setOnPageChangedListener(PageChangeListener listener) {
		pageListener = listener;
	}

	public void setOnSelectListener(PageChangeListener listener) {
		setOnPageChangedListener(listener);
	}

	/** Told of the index of the item that becomes selected. */
	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		selectedListener = listener;
	}

	/** Centres the item without telling the page listener. */
	public void setSelectedIndex(int position) {
		// The jump is only queued and waits for onLayout, where child positions and the width are
		// known; it goes through markSelected, not settleOn, so no listener hears of it.
		pendingSelection = position;
		requestLayout();
		invalidate();
	}

	public void selectItem(int position) {
		setSelectedIndex(position);
	}

	public void setCurrentPage(int position) {
		setSelectedIndex(position);
	}

	public int getSelectedIndex() {
		return selected;
	}

	public void stopScroll() {
		scroller.forceFinished(true);
	}

	/** Drops the item views; they are made again from the adapter. */
	public void clearPages() {
		stopScroll();
		removeAllViews();
		selected = -1;
		// The scroll is reset, so a later fill starts from the left edge.
		scrollTo(0, 0);
	}

	public void resetItems() {
		clearPages();
		fillItems();
	}

	final void fillItems() {
		// Every item view is made afresh; old views are not passed back to the adapter for reuse.
		removeAllViews();
		if (adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null)
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Adding in layout skips a layout request for each child; one request follows after
			// all are added.
			addViewInLayout(child, -1, lp, true);
		}
		// A selection from before the refill is queued again, cut to the new count: with item 5
		// selected and 3 items left, item 2 is centred.
		if (pendingSelection < 0 && selected >= 0)
			pendingSelection = Math.min(selected, getChildCount() - 1);
		selected = -1;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Children without a fixed width are measured at their natural width.
			int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h;
			// A MATCH_PARENT child gets the inner height when the parent gives a bound, and
			// otherwise its own height.
			if (lp.height >= 0)
				h = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			else if (lp.height == LayoutParams.MATCH_PARENT && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
				h = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
			else
				h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(w, h);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The width comes from the parent's spec and the minimum width, not from the children; the
		// height is the tallest child plus padding.
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each item is centred vertically in the inner height.
			int top = getPaddingTop() + (b - t - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight()) / 2;
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
		}
		// The pending jump is applied only after the children are placed, because offsetFor needs
		// their left and right edges.
		if (pendingSelection >= 0 && getChildCount() > 0) {
			int position = Math.min(pendingSelection, getChildCount() - 1);
			pendingSelection = -1;
			scrollTo(offsetFor(position), 0);
			markSelected(position);
		}
	}

	/** The scroll that puts the item's middle in the gallery's middle. */
	private int offsetFor(int position) {
		View child = getChildAt(position);
		// With the item spanning 100 to 200 in a 300 px gallery, the scroll is 150 - 150 = 0.
		return (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
	}

	private int nearestToMiddle() {
		// The middle is in content coordinates, like the child edges, so the scroll is added to
		// half the width.
		int middle = getScrollX() + getWidth() / 2;
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - middle);
			// A strict comparison keeps the first of two equally near items; with no children the
			// result is -1.
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	private boolean markSelected(int position) {
		// Returns false when nothing changed, which keeps settleOn from telling the listeners
		// twice.
		if (position == selected)
			return false;
		// The old index is checked against the child count in case the children have changed.
		if (selected >= 0 && selected < getChildCount())
			getChildAt(selected).setSelected(false);
		selected = position;
		if (position >= 0)
			getChildAt(position).setSelected(true);
		return true;
	}

	/** Slides the item to the middle; it becomes the selected one. */
	final void settleOn(int position) {
		// The -1 that nearestToMiddle returns for an empty gallery is ignored.
		if (position < 0)
			return;
		scroller.forceFinished(true);
		// The slide runs from the current scroll to the item's centring offset, and computeScroll
		// drives it frame by frame.
		scroller.startScroll(getScrollX(), 0, offsetFor(position) - getScrollX(), 0, SETTLE_MS);
		invalidate();
		// The selection and the listeners change at once, before the slide ends; pageListener gets
		// this view and the position, while selectedListener gets only the position.
		if (markSelected(position)) {
			if (pageListener != null)
				pageListener.onItemClick(this, position);
			if (selectedListener != null)
				selectedListener.onPageSelected(position);
		}
	}

	final void scrollByFinger(float dx) {
		// distanceX is the previous x minus the current x, so dragging left scrolls towards later
		// items; any fraction of a pixel is dropped.
		scrollBy((int) dx, 0);
	}

	final void fling(float velocityX) {
		if (getChildCount() == 0)
			return;
		int min = offsetFor(0);
		int max = offsetFor(getChildCount() - 1);
		// The velocity is negated because the scroll grows as content moves left; the fling is
		// bounded by the offsets that centre the first and last items.
		scroller.fling(getScrollX(), 0, (int) -velocityX, 0, Math.min(min, max), Math.max(min, max), 0, 0);
		invalidate();
	}

	final void tapAt(float x) {
		// Touch x plus scroll gives content x: with a scroll of 200, a tap at 50 lands at 250,
		// inside an item spanning 240 to 340.
		int contentX = (int) x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight()) {
				// tapped tells the release handling in onTouchEvent that this touch has already
				// settled.
				tapped = true;
				settleOn(i);
				// itemClickListener is told after the settle, so the tapped item is already
				// selected.
				performItemClick(i);
				return;
			}
		}
	}

	@Override
	public void computeScroll() {
		// True while a fling or a slide is running; each step scrolls and asks for the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			invalidate();
			// When a fling ends with no finger down, the nearest item is centred; a slide that
			// ends on its item calls settleOn again, which tells no one because the selection is
			// unchanged.
			if (scroller.isFinished() && !touching)
				settleOn(nearestToMiddle());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// An unclickable gallery leaves touches to its parent.
		if (!isClickable())
			return false;
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			tapped = false;
			// A press stops any fling or slide, so the finger takes over at once.
			scroller.forceFinished(true);
		}
		boolean handled = gestures.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			// If a fling started, computeScroll settles when it ends, and a tap has already
			// settled.
			if (scroller.isFinished() && !tapped)
				settleOn(nearestToMiddle());
		}
		// The press is always claimed, so the later events of the gesture come here.
		return handled || action == MotionEvent.ACTION_DOWN;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Item views given no layout params get their natural width and full height.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	/** Size of an item of the gallery. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
