/*
 * setTabs builds one equal-width TextView per title, tagged with its index, and selectTab colours
 * them. A tap only reports to the listener and does not move the selection, so the listener must
 * call setCurrentTab for the tap to show. current is the index last passed to selectTab.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs above a pager. A tap on a tab tells the size listener the tab tapped and the
 * current one (onSizeChanged(tapped, current)); while intercepting, taps are ignored (the page's
 * own mode must end first).
 */
public class IntereptableTextIndicator extends LinearLayout implements View.OnClickListener {
	private OnSizeChangedListener listener;
	private boolean intercept;
	private int current;
	private int selectedColor = 0xFF3399FF;
	private int normalColor = 0xFF888888;

	public IntereptableTextIndicator(Context context) {
		super(context);
	}

	public IntereptableTextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** One tab per title (icons, if given, go in front of them); selected is shown as current. */
	public void setTabs(String[] titles, int[] icons, int selected) {
		// Old tabs are dropped first, because every child is later cast to TextView and matched to
		// an index by its position.
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			// The tag carries the tab's index for onClick.
			tab.setTag(Integer.valueOf(i));
			if (icons != null && i < icons.length) {
				tab.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
			}
			tab.setOnClickListener(this);
			// Width 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
		}
		selectTab(selected);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	/** While true, tab taps are ignored. */
	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	public void setTabColors(int selectedColor, int normalColor) {
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		// The current tab is marked again, so the new colours show at once.
		selectTab(current);
	}

	/** Marks the tab as the current one. */
	public void selectTab(int index) {
		// An index outside the tabs, such as -1, leaves every tab unselected and in the normal
		// colour.
		current = index;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? selectedColor : normalColor);
		}
	}

	public void setCurrentTab(int index) {
		selectTab(index);
	}

	@Override
	public void onClick(View v) {
		if (intercept || listener == null) {
			return;
		}
		// current is still the old tab here: a tap on tab 2 while tab 0 is current reports (2, 0).
		listener.onSizeChanged(((Integer) v.getTag()).intValue(), current);
	}
}
