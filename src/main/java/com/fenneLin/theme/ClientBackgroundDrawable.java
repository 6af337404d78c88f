/*
 * A BitmapDrawable that draws the skin background, tiled in both directions when asked. The
 * optional left and right edge bitmaps are drawn over it, each at its own width and stretched to
 * the full height of the bounds.
 */
package com.fenneLin.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * The page background of the skin: the skin's background picture, tiled or stretched, with its
 * left and right edge pictures (when the skin has them) drawn down the two sides.
 */
public final class ClientBackgroundDrawable extends BitmapDrawable {
	public Bitmap leftBitmap;
	public Bitmap rightBitmap;
	/**
	 * The same rectangle is reused by every draw call, so drawing allocates nothing.
	 */
	private final Rect edge = new Rect();

	public ClientBackgroundDrawable(Resources res, Bitmap bitmap, boolean repeat) {
		super(res, bitmap);
		if (repeat) {
			setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The background is drawn first so that both edges land on top of it.
		super.draw(canvas);
		Rect bounds = getBounds();
		if (leftBitmap != null) {
			edge.set(bounds.left, bounds.top, bounds.left + leftBitmap.getWidth(), bounds.bottom);
			canvas.drawBitmap(leftBitmap, null, edge, getPaint());
		}
		if (rightBitmap != null) {
			edge.set(bounds.right - rightBitmap.getWidth(), bounds.top, bounds.right, bounds.bottom);
			canvas.drawBitmap(rightBitmap, null, edge, getPaint());
		}
	}
}
