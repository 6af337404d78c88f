/*
 * addKeyword appends a padded TextView. onMeasure and onLayout walk the children with the same
 * wrapping rule, so the measured height matches the rows that get placed. spacing separates
 * keywords within a row and also separates rows.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Keywords laid out in rows that wrap at the view's width. Each keyword is a TextView that can be
 * selected; reset clears every selection.
 */
public class KeywordsFlow extends ViewGroup {
	/**
	 * Gap in pixels between keywords in a row and between rows.
	 */
	private final int spacing = AppUtils.dpToPx(10.0F);

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addKeyword(String keyword) {
		TextView tv = new TextView(getContext());
		tv.setText(keyword);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
		tv.setGravity(Gravity.CENTER);
		int padding = AppUtils.dpToPx(12.0F);
		tv.setPadding(padding, padding / 3, padding, padding / 3);
		// The text colour follows the view's selected state and is taken from two of the skin's
		// day colours.
		tv.setTextColor(AppUtils.createSelectedColorStateList(SkinManager.getInstance().dayColors[2].iValue,
				SkinManager.getInstance().dayColors[4].iValue));
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Unselects every keyword. */
	public void reset() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int rowHeight = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// A keyword starts a new row if it would pass the inner width, unless it is first in
			// its row, so an over-wide keyword still gets a row to itself. With width 300, spacing
			// 10 and keywords 120 px wide, the second keyword ends at 250 and fits; the third
			// would end at 380, so it wraps.
			if (x > 0 && x + child.getMeasuredWidth() > width) {
				height += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			// x includes the trailing gap, so the next keyword's check already counts it.
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The last row is added here because the loop only adds a row when the next one starts;
		// resolveSize keeps the total within the parent's limit.
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This is the right edge of the usable area in the view's own coordinates; x starts at the
		// left padding, so the same width is used as while measuring.
		int width = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
