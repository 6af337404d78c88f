/*
 * RelativeLayout that paints a rounded rectangle in onDraw before its own drawing, with a corner
 * radius of half its height, so the short ends are fully round. Fill and frame are drawn in two
 * passes with one reused paint. Each pass is skipped when its colour is 0 or the style leaves it
 * out. Any colour change or style change invalidates the view so the next draw uses it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenneLin.theme.AppUtils;

/**
 * Layout drawn as a rounded rectangle behind its children: filled in one colour and framed by a
 * one-dp line in another. The paint style picks the fill alone (FILL), the frame alone (STROKE)
 * or both (the default).
 */
public class RoundRectLayout extends RelativeLayout {
	private int fillColor;
	private int frameColor;
	private Paint.Style style = Paint.Style.FILL_AND_STROKE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RoundRectLayout(Context context) {
		super(context);
		// ViewGroups skip onDraw by default; without this the rectangle never appears.
		setWillNotDraw(false);
	}

	public RoundRectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setColors(int fill, int frame) {
		fillColor = fill;
		frameColor = frame;
		invalidate();
	}

	public void setBackgroundColors(int fill, int frame) {
		setColors(fill, frame);
	}

	public void setFillColors(int fill, int frame) {
		setColors(fill, frame);
	}

	public void setFrameColors(int fill, int frame) {
		setColors(fill, frame);
	}

	public void setPaintStyle(Paint.Style paintStyle) {
		style = paintStyle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = AppUtils.dpToPx(1.0F);
		float radius = getHeight() / 2.0F;
		// Inset by half the stroke so the frame lies fully inside the bounds. Example: stroke 3 px
		// on a 100 x 40 view gives 1.5,1.5 to 98.5,38.5.
		rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		if (style != Paint.Style.STROKE && fillColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		if (style != Paint.Style.FILL && frameColor != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke);
			paint.setColor(frameColor);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// Children are drawn after onDraw, so they sit on top of the shape.
		super.onDraw(canvas);
	}
}
