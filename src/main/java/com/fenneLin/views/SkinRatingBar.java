/*
 * Tints a RatingBar's filled stars with a skin colour each time the bar is attached; with no
 * LayerDrawable or no SkinManager the stars are left as they are.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.fenneLin.theme.SkinManager;

/**
 * Rating bar whose filled stars take the skin's focus colour (dayColors[4]) when attached.
 */
public class SkinRatingBar extends RatingBar {
	public SkinRatingBar(Context context) {
		super(context);
	}

	public SkinRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Drawable stars = getProgressDrawable();
		if (stars instanceof LayerDrawable && SkinManager.getInstance() != null) {
			// mutate comes first so the filter stays on this bar and off others sharing the star
			// drawable; only the progress layer is tinted, so empty stars keep their look.
			Drawable filled = ((LayerDrawable) stars.mutate()).findDrawableByLayerId(android.R.id.progress);
			if (filled != null)
				filled.setColorFilter(SkinManager.getInstance().dayColors[4].iValue, PorterDuff.Mode.SRC_ATOP);
		}
	}
}
