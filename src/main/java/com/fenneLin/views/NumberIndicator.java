/*
 * Measures itself from the dot count, dot size and spacing, and draws the dots in one row placed
 * by the horizontal part of the gravity. Setters that change the count or the spacing request a
 * new layout, because the measured width depends on them; colours, gravity and the current page
 * only redraw. A current page outside 0..count-1 matches no dot, so every dot is drawn in the
 * normal colour.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.fenneLin.theme.AppUtils;

/**
 * Row of dots, one per page, with the current page's dot in the selected colour.
 */
public class NumberIndicator extends View {
	private int count;
	private int current;
	private int spacing;
	private int normalColor = 0x4D000000;
	private int selectedColor = 0xFFFFFFFF;
	private int gravity = Gravity.CENTER;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberIndicator(Context context) {
		super(context);
	}

	public NumberIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGravity(int newGravity) {
		gravity = newGravity;
		invalidate();
	}

	/** No pages. */
	public void reset() {
		count = 0;
		current = 0;
		requestLayout();
		invalidate();
	}

	/** Gap between dots; the larger of the two values is used. */
	public void setItemSpacing(int horizontal, int vertical) {
		spacing = Math.max(horizontal, vertical);
		requestLayout();
	}

	public void setColors(int normal, int selected) {
		normalColor = normal;
		selectedColor = selected;
		invalidate();
	}

	public void setCount(int pages) {
		count = pages;
		// Keeps the current page inside the new count: with 3 pages and current page 5, current
		// becomes 2; with 0 pages it becomes 0.
		current = Math.min(current, Math.max(0, pages - 1));
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int page) {
		current = page;
		invalidate();
	}

	private int dotSize() {
		return AppUtils.dpToPx(6.0F);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width covers n dots and n-1 gaps plus padding. For example, 4 dots of 12px with 8px
		// spacing give 48 + 24 = 72px before padding.
		int width = count * dotSize() + Math.max(0, count - 1) * spacing + getPaddingLeft() + getPaddingRight();
		int height = dotSize() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 0)
			return;
		int size = dotSize();
		int rowWidth = count * size + (count - 1) * spacing;
		// Only LEFT and RIGHT are told apart. Any other horizontal gravity centres the row in the
		// full width, ignoring padding.
		int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		float left;
		if (horizontal == Gravity.LEFT)
			left = getPaddingLeft();
		else if (horizontal == Gravity.RIGHT)
			left = getWidth() - getPaddingRight() - rowWidth;
		else
			left = (getWidth() - rowWidth) / 2.0F;
		float cy = getHeight() / 2.0F;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? selectedColor : normalColor);
			// Each dot's centre is half a dot in from the row's left edge, plus one dot and one
			// gap for each index.
			canvas.drawCircle(left + size / 2.0F + i * (size + spacing), cy, size / 2.0F, paint);
		}
	}
}
