/*
 * Keeps the wheel's position as currentItem plus a pixel scrollOffset, which doScroll moves and
 * folds into whole items whenever the offset passes an item height. The gesture detector feeds a
 * WheelGestureListener built on this view, and scroll frames run through WheelScrollHandler
 * messages, 0 sent by startFling and 1 by onFlingFinished, using the shared scroller and
 * lastScrollY. When a fling ends, onFlingFinished aims a short slide at the nearest item, and
 * onScrollFinished clears the offset and reports currentItem.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.fenneLin.adapter.SectionIndexer2;
import com.fenneLin.theme.AppUtils;

/**
 * Vertical wheel of the titles of a SectionIndexer2, with the current item in the middle line.
 * It follows drags and flings, then settles with an item in the middle, which becomes the
 * current item and is told to the OnIdSelectedListener.
 */
public class WheelView extends View {
	/**
	 * Five rows share the inner height; onDraw also draws one row beyond each end so that items
	 * can slide in.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/** Below this many pixels off the middle line, the wheel just stops. */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	SectionIndexer2 adapter;
	/** Never set: the wheel stops at its ends (WheelGestureListener reads it). */
	boolean cyclic;
	int currentItem;
	/** How far the items are drawn off their places, in pixels (positive is down). */
	int scrollOffset;
	/**
	 * Last scroller y seen; reset to 0 with each settle slide, which starts at y 0.
	 */
	int lastScrollY;
	boolean isScrolling;
	final Scroller scroller;
	final WheelScrollHandler scrollHandler;
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnIdSelectedListener listener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		scrollHandler = new WheelScrollHandler(this);
		gestures = new GestureDetector(context, new WheelGestureListener(this));
		gestures.setIsLongpressEnabled(false);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(AppUtils.dpToPx(18.0F));
	}

	public void setAdapter(SectionIndexer2 wheelAdapter) {
		adapter = wheelAdapter;
		// A new adapter starts at the first item with no offset.
		currentItem = 0;
		scrollOffset = 0;
		invalidate();
	}

	public void setOnIdSelectedListener(OnIdSelectedListener idListener) {
		listener = idListener;
	}

	int getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Each item gets a fifth of the inner height, so 300 inner pixels give 60 each. Before
		// layout the height falls back to 36 dp.
		return height > 0 ? height / VISIBLE_ITEMS : AppUtils.dpToPx(36.0F);
	}

	/** Moves the items by delta pixels; whole items passed change the current item. */
	static void scrollByDelta(WheelView wheel, int delta) {
		wheel.doScroll(delta);
	}

	static void startFling(WheelView wheel) {
		wheel.isScrolling = true;
		wheel.scrollHandler.removeMessages(1);
		wheel.scrollHandler.sendEmptyMessage(0);
	}

	static void stopFling(WheelView wheel) {
		wheel.isScrolling = true;
		wheel.scrollHandler.removeMessages(0);
		wheel.scrollHandler.removeMessages(1);
	}

	private void doScroll(int delta) {
		// With no items there is nothing to move, and the offset stays as it was.
		if (adapter == null || adapter.getSectionCount() == 0)
			return;
		int count = adapter.getSectionCount();
		int itemHeight = getItemHeight();
		scrollOffset += delta;
		// Division truncates toward zero: with items 60 high, an offset of 130 passes 2 items and
		// keeps 10, and -130 passes -2 and keeps -10. A downward offset moves to earlier items.
		int passed = scrollOffset / itemHeight;
		int position = currentItem - passed;
		// Clamped at the ends so that only items that exist count as passed, and the rest stays in
		// scrollOffset. With current 1, offset 130 and items 60 high, passed becomes 1, position 0
		// and the offset 70, which is then capped at 60.
		if (position < 0) {
			passed = currentItem;
			position = 0;
		} else if (position >= count) {
			passed = currentItem - count + 1;
			position = count - 1;
		}
		currentItem = position;
		scrollOffset -= passed * itemHeight;
		// Past the ends the items move no further than one item.
		if (currentItem == 0 && scrollOffset > itemHeight)
			scrollOffset = itemHeight;
		if (currentItem == count - 1 && scrollOffset < -itemHeight)
			scrollOffset = -itemHeight;
		invalidate();
	}

	/** A touch stopped a fling: the wheel stays where it is until let go. */
	void onScrollInterrupted() {
		scrollHandler.removeMessages(0);
		scrollHandler.removeMessages(1);
	}

	/** After a fling, slides the nearest item onto the middle line. */
	void onFlingFinished() {
		int itemHeight = getItemHeight();
		// An offset beyond half an item is aimed at the neighbouring item: with items 60 high, 40
		// becomes -20, while 25 stays 25.
		int offset = scrollOffset;
		if (Math.abs(offset) > itemHeight / 2)
			offset += offset > 0 ? -itemHeight : itemHeight;
		// Within a pixel of the line no slide starts, and the wheel settles at once.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			lastScrollY = 0;
			// A 200 ms slide, stepped by handler message 1.
			scroller.startScroll(0, 0, 0, offset, 200);
			scrollHandler.sendEmptyMessage(1);
		} else {
			onScrollFinished();
		}
	}

	void onScrollFinished() {
		isScrolling = false;
		// Any leftover offset is dropped, so the current item is drawn exactly on the middle line.
		scrollOffset = 0;
		invalidate();
		if (listener != null)
			listener.onIdSelected(currentItem);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no adapter, touches are still taken, so they do not pass to the views behind.
		if (adapter == null)
			return true;
		// When the detector leaves the up event unused and no scroll is running, for example after
		// a slow drag with no fling, the wheel settles at once.
		if (!gestures.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP && scroller.isFinished())
			onFlingFinished();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five 36 dp rows plus padding, which matches the height getItemHeight falls back
		// to.
		int height = AppUtils.dpToPx(36.0F) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(AppUtils.dpToPx(80.0F), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getSectionCount() == 0)
			return;
		int count = adapter.getSectionCount();
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2.0F;
		float middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0F;
		// Shifted by half the ascent plus the descent, so that the text's vertical centre sits on
		// the middle line.
		float baseline = middle - (paint.descent() + paint.ascent()) / 2;
		// Two rows on each side are in view; a third is drawn as well so it can slide into view.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count)
				continue;
			String title = adapter.getSectionTitle(index);
			if (title == null)
				continue;
			float y = baseline + i * itemHeight + scrollOffset;
			// Farther from the middle line, fainter.
			float distance = Math.abs(y - baseline) / (itemHeight * half);
			// setColor replaces the alpha with the colour's own, so the colour is set before the
			// alpha on each row.
			paint.setColor(0xFF333333);
			// Alpha falls from 255 on the middle line to a floor of 15%: with items 60 high and
			// half at 3, a row 90 pixels off gets 255 * 0.5 = 127.
			paint.setAlpha((int) (255 * Math.max(0.15F, 1.0F - distance)));
			canvas.drawText(title, centerX, y, paint);
		}
		paint.setAlpha(255);
		paint.setColor(0xFFCCCCCC);
		// Two lines one item height apart frame the middle row.
		canvas.drawLine(0, middle - itemHeight / 2.0F, getWidth(), middle - itemHeight / 2.0F, paint);
		canvas.drawLine(0, middle + itemHeight / 2.0F, getWidth(), middle + itemHeight / 2.0F, paint);
	}
}
