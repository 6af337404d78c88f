/*
 * Draws a faint full ring as a track and a red, round-capped arc over it. Both use a stroke width
 * of 3 dp. The arc's sweep comes from the clamped progress value set through setProgress.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top: setProgress takes the filled angle in degrees (0 to
 * 360).
 */
public class CircleProgressView extends View {
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float progress;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 3 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(0x33000000);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(0xFFEE423A);
	}

	/** May be called from any thread. */
	public void setProgress(float degrees) {
		// Values outside the ring are clamped: 400 draws a full ring and -5 draws nothing.
		progress = Math.max(0f, Math.min(360f, degrees));
		// postInvalidate, unlike invalidate, may be called off the main thread; that is what
		// allows the any-thread use noted above.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by half the stroke, so the stroke, which is centred on the oval, is not cut off at
		// the view's edges.
		float inset = trackPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset,
				getHeight() - getPaddingBottom() - inset);
		canvas.drawArc(bounds, 0, 360, false, trackPaint);
		// Starting at -90 degrees puts the start at the top. For example, 90 degrees fills the
		// quarter from 12 to 3 o'clock.
		canvas.drawArc(bounds, -90, progress, false, progressPaint);
	}
}
