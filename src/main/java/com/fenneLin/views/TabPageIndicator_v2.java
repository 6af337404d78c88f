/*
 * A tab bar bound to a ViewPager that builds one tab per adapter page and tracks the selected
 * page. It draws a themed indicator drawable behind the tabs, which slides and resizes as the
 * pager scrolls. setViewPager registers this view as the pager's listener and fills the tabs. Page
 * callbacks then update tab offsets, the indicator's width and its horizontal offset, and are
 * forwarded to an optional outer listener. Colors come from the skin manager's first day color,
 * and applyTheme rebuilds the indicator drawable and recolors the tabs. Posted runnables scroll to
 * the selected tab or update the indicator after a size change, and only the latest one is kept.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.adapter.TabIconAdapter;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

public class TabPageIndicator_v2 extends HorizontalScrollView implements
		PageIndicator {
	/**
	 * Null until setViewPager runs; selectTab throws while it is still null.
	 */
	ViewPager viewPager;
	private final View.OnClickListener tabClickListener;
	 /**
	  * The latest posted runnable, either a scroll-to-tab or an indicator update. Any earlier one
	  * is removed before a new one is posted.
	  */
	 Runnable scrollRunnable;
	 final TabStrip tabContainer;
	OnPageScrolledListener tabChangeListener;
	/**
	 * Computed in onMeasure the same way as in the simpler indicator. For example, 900px with 3
	 * tabs gives 360, and with fewer than two tabs it is -1.
	 */
	int tabMaxWidth;
	/**
	 * Style 1 builds TabGradientText tabs and style 0 builds TabItemView tabs with a color state
	 * list and an optional icon. Any other value builds no tabs at all.
	 */
	private int tabStyle;

	public TabPageIndicator_v2(Context context) {
		this(context, null);

	}

	public TabPageIndicator_v2(Context context, AttributeSet attrs) {
		super(context, attrs);
		unusedState = 0;
		// The start text color is the first day color passed through applyAlpha with 70, while
		// themeColor is that same color unchanged.
		textColorStart = AppUtils.applyAlpha(SkinManager.getInstance().dayColors[0].iValue, 70);
		themeColor = SkinManager.getInstance().dayColors[0].iValue;
		themeLoaded = false;
		indicatorVisible = true;
		WindowManager window = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		window.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		// The integer division runs first, so a 1080px screen gives 360; multiplying by 1.0f does
		// not change the result.
		tabDefaultWidth = (int) ((displayMetrics.widthPixels / 3) * 1.0f);
		tabClickListener = new TabV2ClickListener(this);
		tabStyle = 1;
		setHorizontalScrollBarEnabled(false);
		// Over-scroll is turned off directly from API 9 on, and through ViewCompat on older
		// platforms.
		if (Build.VERSION.SDK_INT >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		} else {
			ViewCompat.setOverScrollMode(this, ViewCompat.OVER_SCROLL_NEVER);
		}
		tabContainer = new TabStrip(context);
		tabContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(tabContainer, param);
	}

	private static final CharSequence emptyTitle = "";
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int selectedPosition;
	Rect indicatorBounds;
	/**
	 * Starts at 3px; onSizeChanged replaces it with the first tab's measured height.
	 */
	private int indicatorHeight = 3;
	/**
	 * Running x of the indicator: the widths of the tabs before the current page, plus the
	 * scrolled fraction of the current tab.
	 */
	private float scrollOffset;
	/**
	 * Added to scrollOffset as the indicator's starting x in dispatchDraw.
	 */
	int baseOffset;
	int textColorStart;
	int themeColor;
	int indicatorWidth;
	private int unusedState;
	private Drawable indicatorDrawable;
	int screenWidth;
	private final int tabDefaultWidth;
	boolean themeLoaded, indicatorVisible;

	/**
	 * Stretches the indicator between the widths of two tabs while paging.
	 */
	private void updateIndicator(float width, float factor,
			float positionOffset) {
		// A factor of 0 means the target tab has no width yet, so the indicator keeps its current
		// size instead of collapsing.
		if (0 == factor) {
			return;
		}
		if (width == 0 && 1f == factor) {
			return;
		}
		// The width moves linearly from width toward factor * width. For example, with a 200px
		// tab, a 300px next tab (factor 1.5) and an offset of 0.5: (0.5 * 0.5 + 1) * 200 = 250.
		indicatorWidth = (int) (((factor - 1) * positionOffset + 1) * width);
		updateIndicatorBounds();
	}

	private void selectTab(final int index) {
		// Precondition: setViewPager must have bound a pager. onMeasure and populateTabs both
		// reach this method.
		if (null == viewPager) {
			throw new IllegalStateException(
					"ViewPager has not been bound.");
		}
		selectedPosition = index;
		viewPager.setCurrentItem(index);
		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			final boolean isSelected = (i == index);
			child.setSelected(isSelected);
			if (isSelected) {
				// This is the same view as child; it is posted so the scroll runs after layout,
				// once the tab has its real position.
				View localView = tabContainer.getChildAt(index);
				if (scrollRunnable != null) {
					removeCallbacks(scrollRunnable);
				}
				scrollRunnable = new ScrollToTabRunnable(this, localView);
				post(scrollRunnable);
			}
		}
	}

	private void updateIndicatorBounds() {
		// A new Rect is made on each call. This dereferences indicatorDrawable, so applyTheme must
		// run before the first size change or indicator update.
		indicatorBounds = new Rect();
		indicatorBounds.left = 0;
		indicatorBounds.top = 0;
		indicatorBounds.right = indicatorWidth;
		indicatorBounds.bottom = indicatorHeight;
		indicatorDrawable.setBounds(indicatorBounds);
	}

	/**
	 * Only sets the selected flag on the tab matching selectedPosition; other tabs keep the state
	 * selectTab gave them. Every child must be a TabItemView, or the cast fails.
	 */
	private void refreshTabStates() {
		int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			TabItemView child = ((TabItemView) tabContainer.getChildAt(i));
			if (child.getTabIndex() == selectedPosition) {
				child.setSelected(true);
			}
			child.reset();
		}
	}

	public final void applyTheme() {
		// When themeLoaded is true, the current textColorStart and themeColor are kept instead of
		// being re-read from the skin manager.
		if (!themeLoaded) {
			textColorStart = AppUtils
					.applyAlpha(
							SkinManager.getInstance().dayColors[0].iValue, 70);
			themeColor = SkinManager.getInstance().dayColors[0].iValue;
		}
		indicatorDrawable = SkinManager.getDrawable2(R.drawable.title_tabbg,
				new int[] { 1, themeColor, 10 });
		int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			TabItemView itemView = ((TabItemView) tabContainer.getChildAt(i));
			// Style 0 tabs get a fresh selected/unselected color state list; style 1 tabs reset
			// their own colors and state.
			if (tabStyle == 0) {
				itemView.setTextColor(AppUtils.createSelectedColorStateList(
						textColorStart, themeColor));
			} else if (1 == tabStyle) {
				itemView.resetColors();
				itemView.reset();
			}
		}
		// Bounds are reapplied because the drawable was just replaced, and the new drawable has no
		// bounds yet.
		updateIndicatorBounds();
		invalidate();
	}

	public final void setOnPageChangeListener(
			ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public final void setViewPager(ViewPager pager) {
		// Binding the same pager again does nothing, so the tabs are not rebuilt.
		if (viewPager != pager) {
			if (viewPager != null) {
				// Unhook the old pager so it stops sending page events here.
				viewPager.setOnPageChangeListener(null);
			}
			// The adapter is checked after the old pager has been unhooked but before viewPager is
			// replaced. A null pager fails here with a NullPointerException.
			final PagerAdapter adapter = pager.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter instance.");
			}

			viewPager = pager;
			// This replaces any listener already on the pager. Outer code should register through
			// setOnPageChangeListener on this view, which forwards every event.
			pager.setOnPageChangeListener(this);
			populateTabs();
		}

	}

	public final void setTabChangeListener(OnPageScrolledListener listener) {
		tabChangeListener = listener;
	}

	public final void populateTabs() {
		// The tabs are rebuilt from scratch each time, so stale tabs from a previous adapter do
		// not remain.
		tabContainer.removeAllViews();
		final PagerAdapter adapter = viewPager.getAdapter();
		TabIconAdapter iconAdapter = null;
		if (adapter instanceof TabIconAdapter) {
			iconAdapter = (TabIconAdapter) adapter;
		}
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// A page with no title gets an empty tab label rather than a null one.
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = emptyTitle;
			}
			int iconResId = 0;
			if (iconAdapter != null) {
				// getIconResId takes no page index, so every tab receives the same icon.
				iconResId = iconAdapter.getIconResId();
			}
			if (1 == tabStyle) {
				TabGradientText tabGradientText = new TabGradientText(this,
						getContext());
				tabGradientText.tabIndex = i;
				tabGradientText.setOnClickListener(tabClickListener);
				tabGradientText
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				tabGradientText.setText(title);
				tabGradientText.updateText();
				tabGradientText.setSingleLine();
				tabGradientText.setGravity(Gravity.BOTTOM);
				tabGradientText.setPadding(AppUtils.dpToPx(10.0f), AppUtils.dpToPx(2.0f), AppUtils.dpToPx(10.0f), AppUtils.dpToPx(2.0f));
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tabContainer.addView(tabGradientText, layoutParams);
			} else if (tabStyle == 0) {
				TabItemView tabItemView = new TabItemView(this, getContext());
				tabItemView.tabIndex = i;
				tabItemView.setFocusable(true);
				tabItemView.setOnClickListener(tabClickListener);
				tabItemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				tabItemView.setText(title);
				tabItemView.setSingleLine();
				tabItemView.setGravity(Gravity.CENTER);
				tabItemView.setPadding(AppUtils.dpToPx(8.0f), AppUtils.dpToPx(2.0f), AppUtils.dpToPx(8.0f), AppUtils.dpToPx(2.0f));

				tabItemView.setTextColor(AppUtils
						.createSelectedColorStateList(textColorStart,
								themeColor));
				if (iconResId != 0) {
					tabItemView.setCompoundDrawablesWithIntrinsicBounds(
							iconResId, 0, 0, 0);
				}
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				tabContainer.addView(tabItemView, layoutParams);
			}

		}
		// After the tabs are built, the tab states are refreshed and the last selectedPosition (0
		// on the first bind) is reapplied, which also moves the pager there.
		refreshTabStates();
		adapter.notifyDataSetChanged();
		selectTab(selectedPosition);
		requestLayout();
	}

	// A posted scroll or indicator update has run, so it is not posted again on attach.
	static void notifyLayoutDone(TabPageIndicator_v2 indicator) {
		indicator.scrollRunnable = null;
	}

	public final void useTextTabs() {
		tabStyle = 1;
	}

	public final void hideIndicator() {
		// Nothing is invalidated here, so the change shows on the next draw.
		indicatorVisible = false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (indicatorVisible) {
			// The indicator is drawn before the children so the tabs paint over it. It is shifted
			// horizontally by baseOffset + scrollOffset and vertically by the top padding.
			canvas.save();
			canvas.translate(baseOffset + scrollOffset, getPaddingTop());
			indicatorDrawable.draw(canvas);
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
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
		int widthMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
		setFillViewport(widthMode == MeasureSpec.EXACTLY);
		int childCount = tabContainer.getChildCount();
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				tabMaxWidth = (int) ((float) android.view.View.MeasureSpec
						.getSize(widthMeasureSpec) * 0.4f);
			} else {
				tabMaxWidth = android.view.View.MeasureSpec
						.getSize(widthMeasureSpec) / 2;
			}
		} else {
			tabMaxWidth = -1;
		}
		// The measured widths before and after the pass; only a changed exact width reselects the
		// current tab.
		int i = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int j = getMeasuredWidth();
		if (widthMode == MeasureSpec.EXACTLY && i != j) {
			selectTab(selectedPosition);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
		// State 0 is the pager's idle state, reached once a swipe has settled.
		if (state == 0) {
			refreshTabStates();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// For example, with tabs 100, 120 and 140 wide, position 1 and offset 0.5: endOffset = 100
		// + 0.5 * 120 = 160.
		float endOffset = 0.0f;
		for (int i = 0; i < Math.min(position + 1,
				tabContainer.getChildCount()); i++) {
			TabItemView tabItemView = ((TabItemView) tabContainer.getChildAt(i));
			if (i == position) {
				endOffset += positionOffset * tabItemView.getWidth();
			} else {
				endOffset += tabItemView.getWidth();
			}
		}
		TabItemView tabItemView = (TabItemView) tabContainer.getChildAt(position);
		if (positionOffset != 0) {
			int newPosition = 0;
			// A positive offset pairs the current tab with the next one.
			if (positionOffset > 0) {
				newPosition = position + 1;
			} else {
				newPosition = position - 1;
			}
			TabItemView newItemView = (TabItemView) tabContainer.getChildAt(newPosition);
			// The last page has no next tab, and a zero-width current tab would make the factor
			// divide by zero, so both cases skip the resize.
			if (null != newItemView && null != tabItemView
					&& 0 != tabItemView.getWidth()) {
				newItemView.setOffset(positionOffset);
				tabItemView.setOffset(-positionOffset);
				// The ratio of the target tab's width to the current one, used by updateIndicator
				// to stretch the indicator.
				float factor = newItemView.getWidth() * 1.0f / tabItemView.getWidth();
				updateIndicator(tabItemView.getWidth(), factor, positionOffset);
			}
		} else {
			// When the pager has settled, a factor of 1 sets the indicator to exactly the current
			// tab's width.
			if (null != tabItemView) {
				tabItemView.setOffset(-positionOffset);
				updateIndicator(tabItemView.getWidth(), 1f, positionOffset);
			}
		}
		// Stored, then the view is redrawn so dispatchDraw moves the indicator.
		scrollOffset = endOffset ;
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (pageChangeListener != null)
			pageChangeListener.onPageSelected(position);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// The indicator takes the first tab's measured size; with no tabs it keeps its previous
		// width and height.
		if (tabContainer.getChildCount() > 0) {
			indicatorWidth = (int) (tabContainer.getChildAt(0)
					.getMeasuredWidth() * 1.0f);
			indicatorHeight = tabContainer.getChildAt(0).getMeasuredHeight();
		}
		updateIndicatorBounds();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		// Posting the indicator update replaces any pending scroll-to-tab runnable.
		scrollRunnable = new UpdateIndicatorRunnable(this);
		post(scrollRunnable);
	}
}
