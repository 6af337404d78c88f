/*
 * Image view that draws its picture clipped to the largest circle centred in the view. It then
 * strokes an optional ring over the clip edge and places a rounded orange badge with white text at
 * the bottom centre. Setters only store a value and invalidate, or apply a colour filter, so all
 * drawing happens in onDraw.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenneLin.theme.AppUtils;

/**
 * Image view that shows its picture in a circle, with an optional ring around it, an optional
 * tint, and an optional small badge text (such as a membership level) at the bottom.
 */
public class CircleImageView extends ImageView {
	private static final int BADGE_COLOR = 0xFFFF9A00;
	private int borderWidth;
	private int borderColor = 0xFFFFFFFF;
	private int tintColor;
	private boolean badgeVisible;
	private String badgeText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	/** 0 removes the tint. */
	public void setTintColor(int color) {
		tintColor = color;
		// SRC_IN keeps the picture's alpha and replaces its colours with the tint.
		if (color != 0)
			setColorFilter(color, PorterDuff.Mode.SRC_IN);
		else
			clearColorFilter();
	}

	public int getTintColor() {
		return tintColor;
	}

	public void setBadgeVisible(boolean visible) {
		badgeVisible = visible;
		invalidate();
	}

	public void setBadgeText(String text) {
		badgeText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2.0F;
		float cy = getHeight() / 2.0F;
		// The smaller half-side keeps the circle inside a non-square view.
		float radius = Math.min(cx, cy);
		// The clip is saved and restored around the image only, so the ring and badge drawn
		// afterwards are not cut by it.
		int save = canvas.save();
		clip.reset();
		// The clip radius is pulled in by half the border, so the ring's stroke, centred on the
		// same circle, covers the image's edge. For example, with a radius of 50 and a border of
		// 4, the stroke runs from 46 to 50.
		clip.addCircle(cx, cy, radius - borderWidth / 2.0F, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(borderColor);
			canvas.drawCircle(cx, cy, radius - borderWidth / 2.0F, paint);
		}
		// The badge is drawn only when it is visible and has non-empty text.
		if (badgeVisible && badgeText != null && badgeText.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(AppUtils.dpToPx(9.0F));
			float pad = AppUtils.dpToPx(3.0F);
			float textWidth = paint.measureText(badgeText);
			float height = paint.getTextSize() + pad;
			// The badge pill is as wide as the text plus one pad on each side, one text size plus
			// a pad tall, and sits on the bottom edge of the view.
			rect.set(cx - textWidth / 2 - pad, getHeight() - height, cx + textWidth / 2 + pad, getHeight());
			paint.setColor(BADGE_COLOR);
			canvas.drawRoundRect(rect, height / 2, height / 2, paint);
			paint.setColor(0xFFFFFFFF);
			// The baseline is lifted by half a pad and the text's descent, so the letters sit
			// inside the pill.
			canvas.drawText(badgeText, rect.left + pad, rect.bottom - pad / 2 - paint.descent(), paint);
		}
	}
}
