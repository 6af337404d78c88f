/*
 * Draws a horizontal line with a dot at each end and a date under each dot, and sizes itself to
 * fit the dots and one line of text. setTimes stores both timestamps and redraws. onDraw asks
 * startText and finishText for the labels; these fall back to an empty label or the unfinished
 * marker when a time is 0 or less. setLineColor recolours the line and the text together, so the
 * hollow right dot of an unfinished book follows the line colour, while setPointColor changes only
 * the filled dots.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.theme.AppUtils;

import java.util.Date;

/**
 * A reading time line: a line from the start point (left) to the finish point (right), each with
 * its date; a book not finished yet (finish time 0) shows "未读完" at the right end.
 */
public class MyTimeLineView extends View
{
	private long startTime;
	private long finishTime;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyTimeLineView(Context context)
	{
		super(context);
		init();
	}

	public MyTimeLineView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		linePaint.setStrokeWidth(AppUtils.dpToPx(1.0F));
		linePaint.setColor(0xFF999999);
		pointPaint.setColor(0xFF5FB336);
		textPaint.setTextSize(AppUtils.dpToPx(11.0F));
		textPaint.setColor(0xFF999999);
	}

	public void setTimes(long start, long finish)
	{
		startTime = start;
		finishTime = finish;
		invalidate();
	}

	public void setLineColor(int color)
	{
		linePaint.setColor(color);
		textPaint.setColor(color);
		invalidate();
	}

	public void setPointColor(int color)
	{
		pointPaint.setColor(color);
		invalidate();
	}

	static String format(long time)
	{
		return DateFormat.format("yyyy-MM-dd", new Date(time)).toString();
	}

	String startText()
	{
		// A start time of 0 or less gives an empty label, so nothing is drawn under the left dot.
		return startTime > 0 ? format(startTime) : "";
	}

	String finishText()
	{
		return finishTime > 0 ? format(finishTime) : "未读完";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The height is two text sizes plus 12dp, which holds the dot row and one line of text
		// below it. The width is left to the parent's spec.
		int height = (int) (textPaint.getTextSize() * 2 + AppUtils.dpToPx(12.0F));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float radius = AppUtils.dpToPx(4.0F);
		float left = getPaddingLeft() + radius;
		// Both ends are inset by the radius so the end dots lie fully inside the padding.
		float right = getWidth() - getPaddingRight() - radius;
		float lineY = getPaddingTop() + radius;
		canvas.drawLine(left, lineY, right, lineY, linePaint);
		canvas.drawCircle(left, lineY, radius, pointPaint);
		// An unfinished book (finish time 0 or less) draws its right dot with the line paint
		// instead of the point colour.
		canvas.drawCircle(right, lineY, radius, finishTime > 0 ? pointPaint : linePaint);
		float textY = lineY + radius + textPaint.getTextSize() + AppUtils.dpToPx(2.0F);
		canvas.drawText(startText(), getPaddingLeft(), textY, textPaint);
		String end = finishText();
		// The finish label is right-aligned by subtracting its measured width from the right
		// padding edge.
		canvas.drawText(end, getWidth() - getPaddingRight() - textPaint.measureText(end), textY, textPaint);
	}
}
