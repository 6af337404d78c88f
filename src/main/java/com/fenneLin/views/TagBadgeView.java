/*
 * Draws one rounded rectangle of a set size, vertically centred in the view and pinned to its
 * left. setBadgeSize drives both measurement and drawing; until it is called, the badge is 0 by 0
 * and measures empty unless the parent fixes a size.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A small coloured bar with rounded corners shown before a title.
 */
public class TagBadgeView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float cornerRadius;
	private int badgeWidth;
	private int badgeHeight;

	/** color 0 leaves the badge transparent until setBadgeColor. */
	public TagBadgeView(Context context, int color, float cornerRadius) {
		super(context);
		this.cornerRadius = cornerRadius;
		paint.setColor(color);
	}

	public void setBadgeSize(int width, int height) {
		badgeWidth = width;
		badgeHeight = height;
		requestLayout();
	}

	public void setBadgeColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize takes the badge size unless the parent's spec caps it or fixes it.
		setMeasuredDimension(resolveSize(badgeWidth, widthMeasureSpec), resolveSize(badgeHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centred in whatever height the view got: a 10-pixel badge in a 30-pixel view runs from
		// 10 to 20.
		rect.set(0, (getHeight() - badgeHeight) / 2f, badgeWidth, (getHeight() + badgeHeight) / 2f);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
	}
}
