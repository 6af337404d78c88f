/*
 * Rebuilds a ProgressBar's drawables at run time. One method makes a determinate bar whose
 * progress layer is a tinted, clipped copy of a picture over a background; the other turns the bar
 * into an indeterminate spinner made from a picture.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * Progress bar drawn in the skin's colour, or turned into a spinning loading picture.
 */
public class SkinProgressBar extends ProgressBar {
	public SkinProgressBar(Context context) {
		super(context);
	}

	public SkinProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A horizontal bar: the progress drawable tinted with color over the background. */
	public void setProgressSkin(Drawable progress, int color, Drawable background) {
		// mutate keeps the tint on this copy and off other drawables that share its state.
		progress = progress.mutate();
		progress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		// ClipDrawable shows the left part of the tinted picture in proportion to its level, which
		// ProgressBar sets from the progress; the ids let ProgressBar find the two layers.
		LayerDrawable layers = new LayerDrawable(new Drawable[] { background, new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		setIndeterminate(false);
		// Progress is saved, set to 0, then set back, because setProgress ignores an unchanged
		// value and the new drawable would otherwise keep level 0.
		int value = getProgress();
		setProgressDrawable(layers);
		setProgress(0);
		setProgress(value);
	}

	/** An endless spin of the given picture in place of the bar. */
	public void setLoadingDrawable(BitmapDrawable picture) {
		// Indeterminate mode animates the drawable's level, which RotateDrawable turns into an
		// angle from 0 to 360 degrees about the picture's centre (relative pivots of 0.5).
		RotateDrawable spin = new RotateDrawable();
		spin.setDrawable(picture);
		spin.setFromDegrees(0.0F);
		spin.setToDegrees(360.0F);
		spin.setPivotXRelative(true);
		spin.setPivotX(0.5F);
		spin.setPivotYRelative(true);
		spin.setPivotY(0.5F);
		setIndeterminateDrawable(spin);
		setIndeterminate(true);
	}
}
