/*
 * setPercent and setProgressColor store their value and invalidate; onDraw then paints a
 * translucent track across the padded width, with the progress bar over it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A thin horizontal bar filled to a percentage (0 to 100) of its width, e.g. the read progress
 * under a cover.
 */
public class HoriPercentImage extends ImageView
{
	private double percent;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HoriPercentImage(Context context)
	{
		super(context);
		init();
	}

	public HoriPercentImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		paint.setColor(0xFF5FB336);
		trackPaint.setColor(0x33000000);
	}

	public void setPercent(double percent)
	{
		// Out-of-range values are clamped, so 150 draws a full bar and -5 an empty one.
		this.percent = Math.max(0.0, Math.min(100.0, percent));
		invalidate();
	}

	public void setProgressColor(int color)
	{
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The image, if any, is drawn first, so both bars lie on top of it.
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + width, bottom, trackPaint);
		// The bar ends at percent of the inner width: with 200 px inside and 25 percent, it
		// reaches 50 px past the left padding.
		canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + (float) (width * percent / 100.0), bottom, paint);
	}
}
