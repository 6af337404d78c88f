/*
 * Builds the seek bar's track and thumb from given drawables tinted with given colours.
 * setProgressDrawables stacks the tinted background under a horizontally clipped, tinted progress
 * layer. setThumbDrawables wraps the two tinted thumbs in a state list keyed on the enabled state.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

/**
 * Seek bar whose track and thumb are tinted with the reader's skin colours.
 */
public class SkinSeekBar extends SeekBar {
	public SkinSeekBar(Context context) {
		super(context);
	}

	public SkinSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The progress part of the track in fgColor over the background part in bgColor. */
	public void setProgressDrawables(Drawable fg, int fgColor, Drawable bg, int bgColor) {
		// mutate gives the drawable its own state, so the colour filter does not reach other
		// drawables loaded from the same resource.
		fg = fg.mutate();
		fg.setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
		bg = bg.mutate();
		bg.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
		// The clip layer shows only the left share of fg that matches the progress level, and the
		// background shows through to its right.
		LayerDrawable layers = new LayerDrawable(new Drawable[] { bg, new ClipDrawable(fg, Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		// SeekBar finds the layers by these ids: it sets the level of the progress layer and
		// leaves the background whole.
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		// setProgress ignores a value equal to the current one, so the bar goes to 0 and back to
		// give the new drawable its level.
		int progress = getProgress();
		setProgressDrawable(layers);
		setProgress(0);
		setProgress(progress);
	}

	/** The thumb in normalColor, and the disabled thumb in disabledColor while the bar is disabled. */
	public void setThumbDrawables(Drawable normal, int normalColor, Drawable disabled, int disabledColor) {
		normal.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
		disabled.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
		StateListDrawable thumb = new StateListDrawable();
		// A state list takes the first entry that matches, so the disabled entry must come before
		// the empty catch-all. The minus sign matches a view whose enabled state is off.
		thumb.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		thumb.addState(new int[] {}, normal);
		setThumb(thumb);
	}
}
