/*
 * refreshNightMode sets or clears a multiply colour filter from autoNight and
 * Config.ReaderSec.iNightmode. It runs at construction, on setAutoNight and on each attach, so the
 * view follows a mode change once it is attached again or refreshed through AutoNightHelper.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenneLin.config.Config;

/**
 * Image view that dims its picture while Config.ReaderSec.iNightmode is on, unless turned off
 * with setAutoNight(false).
 */
public class AutoNightImageView extends ImageView {
	/**
	 * MULTIPLY scales each colour channel by this colour's, so every pixel gets darker and none
	 * gets lighter.
	 */
	static final int NIGHT_DIM = 0xFFA0A0A0;
	private boolean autoNight = true;

	public AutoNightImageView(Context context) {
		super(context);
		refreshNightMode();
	}

	public AutoNightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshNightMode();
	}

	public void setAutoNight(boolean enabled) {
		autoNight = enabled;
		refreshNightMode();
	}

	public void refreshNightMode() {
		if (autoNight && Config.ReaderSec.iNightmode)
			setColorFilter(NIGHT_DIM, PorterDuff.Mode.MULTIPLY);
		else
			clearColorFilter();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshNightMode();
	}
}
