/*
 * Round button drawn in three layers: a filled disc in the base colour, then an optional inner
 * bitmap recoloured to one colour, then the ImageView's normal image on top. The setters only
 * store and invalidate; onDraw lays out all three within the view's bounds and padding.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round button: a disc of the base colour, the inner drawable tinted with its colour on it, and
 * the view's own image (set with setImageResource) on top.
 */
public class ColorfulImageView extends ImageView {
	private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BitmapDrawable innerDrawable;

	public ColorfulImageView(Context context) {
		super(context);
	}

	public ColorfulImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBaseColor(int color) {
		basePaint.setColor(color);
		invalidate();
	}

	/**
	 * drawable is drawn under the image, every opaque pixel in color.
	 */
	public void setInnerDrawable(BitmapDrawable drawable, int color) {
		// A new drawable from the constant state, then mutate, gives this view its own copy, so
		// the colour filter does not tint other users of the same resource.
		innerDrawable = (BitmapDrawable) drawable.getConstantState().newDrawable(getResources()).mutate();
		// SRC_IN keeps the bitmap's alpha and paints every visible pixel in the given colour.
		innerDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The disc's diameter is the smaller side, so it fits a non-square view.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, basePaint);
		if (innerDrawable != null) {
			innerDrawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
			innerDrawable.draw(canvas);
		}
		// The ImageView's own drawing comes last, so its image sits above the disc and the inner
		// drawable.
		super.onDraw(canvas);
	}
}
