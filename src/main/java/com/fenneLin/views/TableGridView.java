/*
 * A grid view that draws divider lines between its cells after the children are drawn, and
 * measures itself at full content height so it can sit inside a scrolling parent. Line positions
 * come from the first child's size and the spacing between cells.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

import com.aerfa.reader.R;
import com.fenneLin.theme.AppUtils;

public class TableGridView extends GridView {
	private Paint gridPaint;

	public TableGridView(Context context) {
		this(context, null);
	}

	/** Columns of the grid, as set (the reader's menus count their room by it). */
	public int getColumnCount() {
		return getNumColumns();
	}

	public TableGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TableGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The 2px top and bottom padding offsets the first horizontal line through getPaddingTop.
		this.setPadding(0, 2, 0, 2);
		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setColor(402653184);
		gridPaint.setStrokeCap(Paint.Cap.ROUND);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(AppUtils.dpToPx(1.0f));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() > 0) {
			final int width = getWidth(), height = getHeight();

			final int childWidth = getChildAt(0).getWidth();
			final int childHeight = getChildAt(0).getHeight();

			final int verticalSpacing = getContext().getResources()
					.getDimensionPixelSize(R.dimen.table_gridview_vspacing);

			// The column gap is measured as the space between the first two children; with one
			// child it is 0.
			final int horizontalSpacing = getChildCount() > 1 ? (getChildAt(1)
					.getLeft() - getChildAt(0).getRight()) : 0;

			// The first line falls halfway through the gap below the first row. For example, a
			// 100px row, 2px padding and 10px spacing give lines at 107 and 217, drawn only while
			// a full row still fits below.
			int bottom = childHeight + getPaddingTop() + verticalSpacing / 2;
			while ((bottom + childHeight) <= height) {
				canvas.drawLine(0, bottom , width , bottom , gridPaint);
				bottom = bottom + childHeight + verticalSpacing;
			}
			// Vertical lines follow the same rule across the width, spanning the height between
			// the top and bottom padding.
			int right = childWidth + getPaddingLeft() + horizontalSpacing / 2;
			while ((right + childWidth) <= width) {
				canvas.drawLine(right, getPaddingTop(), right, height
						- getPaddingBottom(), gridPaint);
				right = right + childWidth + horizontalSpacing;
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the grid report the height of all its rows instead of
		// scrolling. The shift keeps the value within MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
