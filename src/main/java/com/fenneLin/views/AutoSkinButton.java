/*
 * applySkin builds a two-state background from filled and color and sets a matching text colour.
 * The style comes either from setSkinStyle, which applies it at once, or, when none was set, from
 * the skin's dayColors[4] on the first attach. styled records that a style was applied, so later
 * attaches keep it; recycle clears it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Button drawn in the skin's colour: filled with white text, or outlined with text in the colour.
 * Without a style of its own it takes the skin's focus colour (dayColors[4]) when attached.
 */
public class AutoSkinButton extends Button {
	private boolean styled;
	private boolean filled = true;
	private int color;

	public AutoSkinButton(Context context) {
		super(context);
	}

	public AutoSkinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSkinStyle(boolean fill, int skinColor) {
		filled = fill;
		color = skinColor;
		styled = true;
		applySkin();
	}

	public void applyStyle(boolean fill, int skinColor) {
		setSkinStyle(fill, skinColor);
	}

	/**
	 * Forgets the skin colour, so a reused button takes the current skin when next attached.
	 */
	public void recycle() {
		styled = false;
		// color is kept, but the next attach replaces it with the skin colour.
		filled = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!styled && SkinManager.getInstance() != null) {
			color = SkinManager.getInstance().dayColors[4].iValue;
			// Marked styled so that re-attaching keeps this colour and does not read the skin
			// again.
			styled = true;
			applySkin();
		}
	}

	private void applySkin() {
		float radius = AppUtils.dpToPx(3.0F);
		GradientDrawable normal = new GradientDrawable();
		normal.setCornerRadius(radius);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setCornerRadius(radius);
		if (filled) {
			normal.setColor(color);
			pressed.setColor(AppUtils.applyAlpha(color, 70));
			setTextColor(0xFFFFFFFF);
		} else {
			// Colour 0 leaves the fill transparent, so only the 1 dp outline shows.
			normal.setColor(0);
			normal.setStroke(AppUtils.dpToPx(1.0F), color);
			pressed.setColor(AppUtils.applyAlpha(color, 20));
			pressed.setStroke(AppUtils.dpToPx(1.0F), color);
			setTextColor(color);
		}
		StateListDrawable states = new StateListDrawable();
		// The pressed state goes first: StateListDrawable takes the first matching entry, and the
		// empty state set matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] {}, normal);
		setBackgroundDrawable(states);
	}
}
