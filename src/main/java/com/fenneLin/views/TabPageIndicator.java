/*
 * A horizontally scrolling tab bar that follows a ViewPager. Page events come in through the
 * PageIndicator callbacks and are passed on to an optional outer listener. A page selection marks
 * the matching child of the tab container as selected and posts a runnable to scroll that tab into
 * view. Only the latest scroll runnable is kept; it is posted again on attach and removed on
 * detach. Measuring derives a per-tab width cap from the available width, and reselects the
 * current tab when an exact width changes.
 */
package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class TabPageIndicator extends HorizontalScrollView implements
		PageIndicator {
	/**
	 * Per-tab width cap written in onMeasure. It is 40% of the width when there are three or more
	 * tabs, or half the width with two; for example, 1000px with 5 tabs gives 400. It is -1 when
	 * there are fewer than two tabs or the width is unspecified.
	 */
	int tabWidthLimit;
	protected final TabStrip tabContainer;
	protected int selectedIndex;
	protected OnTabSelectedListener tabSelectListener;
	protected OnTabReselectedListener tabEventListener;
	protected ViewPager viewPager;
	protected ViewPager.OnPageChangeListener pageListener;
	/**
	 * The one pending scroll request, kept so that a newer request, a detach or a reattach can
	 * cancel it or post it again.
	 */
	Runnable scrollRunnable;
	private final OnClickListener tabClickHandler = new TabClickListener(this);

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabContainer = new TabStrip(context);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(tabContainer, param);
	}

	private static final CharSequence emptyTitle = "";

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null)
			pageListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null)
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (pageListener != null)
			pageListener.onPageSelected(position);
	}

	/**
	 * With no pager bound, only the tabs' selected states change and a scroll is posted.
	 */
	public void selectTab(final int index) {
		if (viewPager != null) {
			viewPager.setCurrentItem(index);
		}
		selectedIndex = index;

		final int tabCount = tabContainer.getChildCount();
		// Only the child at index is selected. An index outside 0..count-1 leaves every tab
		// unselected and posts no scroll.
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			final boolean isSelected = (i == index);
			child.setSelected(isSelected);
			if (isSelected) {
				centerTab(index);
			}
		}
	}

	public final void setTabSelectListener(OnTabSelectedListener tabSelectListener) {
		this.tabSelectListener = tabSelectListener;
	}

	public final void setTabEventListener(OnTabReselectedListener tabEventListener) {
		this.tabEventListener = tabEventListener;
	}

	protected final void centerTab(int tabIndex) {
		final View tabView = tabContainer.getChildAt(tabIndex);
		// Drop a request still queued, so that quick successive selections scroll only to the last
		// tab.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = new CenterTabRunnable(this, tabView);
		post(scrollRunnable);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A request removed on detach is posted again here, so the scroll still happens once the
		// view is back in a window.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// The container is stretched to the viewport only when the parent fixes the width;
		// otherwise it keeps its wrapped width and scrolls.
		setFillViewport(widthMode == MeasureSpec.EXACTLY);
		final int childCount = tabContainer.getChildCount();
		if (childCount > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				// For example, a 720px exact width with 4 tabs gives (int)(720 * 0.4) = 288.
				tabWidthLimit = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				tabWidthLimit = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			tabWidthLimit = -1;
		}
		// The width is compared across the measure pass so that a real change in an exact width
		// re-centers the selected tab, which has likely moved.
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();
		if (widthMode == MeasureSpec.EXACTLY && oldWidth != newWidth) {
			selectTab(selectedIndex);
		}
	}

	@Override
	public void removeAllViews() {
		// Only the tabs are removed. The container itself stays as the scroll view's single child,
		// so later tabs still have somewhere to go.
		tabContainer.removeAllViews();
		tabContainer.invalidate();
	}

}
