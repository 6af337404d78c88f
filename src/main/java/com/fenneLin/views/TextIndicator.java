/*
 * Builds one TextView per title with equal weight, and keeps the tabs' look in step with the
 * current index through showCurrent, which every setter calls. Taps go through a TabTapListener
 * per tab to tap, which updates the index before telling the listener; setCurrentItem changes the
 * index silently. Every child must be a TextView, because showCurrent casts each one.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.theme.AppUtils;

/**
 * Row of text tabs of equal width. The current tab has the selected colour and drawable; a tap
 * on another tab makes it current and tells the OnSizeChangedListener (new index, old index).
 */
public class TextIndicator extends LinearLayout {
	private int current;
	private int itemHeight = LayoutParams.MATCH_PARENT;
	private int normalColor = 0xFF666666;
	private int selectedColor = 0xFF3F93E6;
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private OnSizeChangedListener listener;

	public TextIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** One tab per title, each with the icon of the same index in front when icons are given. */
	public void setTitles(String[] titles, Drawable[] icons, int selected) {
		// The old tabs are removed, so a second call replaces the tabs rather than appending to
		// them.
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15.0F);
			if (icons != null && i < icons.length && icons[i] != null) {
				tab.setCompoundDrawablesWithIntrinsicBounds(icons[i], null, null, null);
				tab.setCompoundDrawablePadding(AppUtils.dpToPx(4.0F));
			}
			tab.setOnClickListener(new TabTapListener(this, i));
			// Width 0 with weight 1 shares the row equally: 3 tabs in 300 pixels get 100 each.
			addView(tab, new LayoutParams(0, itemHeight, 1.0F));
		}
		// selected is not range-checked; an index outside the tabs leaves every tab unselected.
		current = selected;
		showCurrent();
	}

	public void setItemHeight(int height) {
		itemHeight = height;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).getLayoutParams().height = height;
		requestLayout();
	}

	public void setTextColors(int normal, int selected) {
		normalColor = normal;
		selectedColor = selected;
		showCurrent();
	}

	/** Backgrounds of the other tabs and of the current one. */
	public void setIndicatorDrawables(Drawable normal, Drawable selected) {
		normalDrawable = normal;
		selectedDrawable = selected;
		showCurrent();
	}

	/** Makes the tab current without telling the listener (the pages moved by themselves). */
	public void setCurrentItem(int index) {
		current = index;
		showCurrent();
	}

	public void setOnSizeChangedListener(OnSizeChangedListener sizeListener) {
		listener = sizeListener;
	}

	final void tap(int index) {
		int previous = current;
		current = index;
		showCurrent();
		// Told after the tabs are repainted. Tapping the current tab still tells the listener,
		// with both indices equal.
		if (listener != null)
			listener.onSizeChanged(index, previous);
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			boolean on = i == current;
			tab.setTextColor(on ? selectedColor : normalColor);
			Drawable d = on ? selectedDrawable : normalDrawable;
			// Each tab gets its own copy from the constant state, because one drawable used as the
			// background of several views would share bounds and state. A drawable without a
			// constant state is used as it is.
			tab.setBackgroundDrawable(d == null ? null : d.getConstantState() != null ? d.getConstantState().newDrawable() : d);
			tab.setSelected(on);
		}
	}
}
