/*
 * onDraw clips the picture to a rounded rectangle when roundCorners is set and cornerRadius is
 * above 0. After the parent has drawn, it lays NIGHT_MASK over the picture while nightMask and
 * night mode are both on. The path and the rectangle are reused fields, refilled on each draw.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.fenneLin.config.Config;

/**
 * Night-aware image view that can clip its picture to rounded corners and, in night mode, lay a
 * dark mask over it instead of tinting it.
 */
public class AutoNightRoundedImageView extends AutoNightImageView {
	private static final int NIGHT_MASK = 0x66000000;
	private int cornerRadius;
	private boolean roundCorners;
	private boolean nightMask;
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public AutoNightRoundedImageView(Context context) {
		super(context);
	}

	public AutoNightRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(int radius) {
		cornerRadius = radius;
		invalidate();
	}

	public void enableRoundCorners() {
		roundCorners = true;
		invalidate();
	}

	public void enableNightMask() {
		nightMask = true;
		// The tint is turned off so the picture is not darkened twice, once by the filter and once
		// by the mask.
		setAutoNight(false);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// restoreToCount undoes the clip after drawing, so it does not carry over to whatever
		// draws on the canvas next.
		int save = canvas.save();
		if (roundCorners && cornerRadius > 0) {
			// The path is rebuilt on every draw from the current size, so a resize needs no extra
			// call.
			bounds.set(0, 0, getWidth(), getHeight());
			clipPath.reset();
			clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
		if (nightMask && Config.ReaderSec.iNightmode)
			canvas.drawColor(NIGHT_MASK);
		canvas.restoreToCount(save);
	}
}
