/*
 * The view holds one of two colour sources and turns it into a text colour in refreshColors: the
 * skin wrappers when dayItem is set, otherwise the fixed ints. hasColors guards refreshColors, so
 * a view with no colours set keeps its XML or default colour. Every setter alias ends in one of
 * the two setTextColors overloads. refreshColors is called by AutoNightHelper and, after
 * enableAutoNight, on each attach.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;

/**
 * Text view that shows its day colour or its night colour after Config.ReaderSec.iNightmode.
 * The colours come either as skin wrappers (read again on each refresh, so a skin change shows)
 * or as fixed values.
 */
public class AutoNightTextView extends TextView {
	private DataMeta.MWrapInt dayItem;
	private DataMeta.MWrapInt nightItem;
	private int dayColor;
	private int nightColor;
	private boolean hasColors;
	private boolean autoNight;

	public AutoNightTextView(Context context) {
		super(context);
	}

	public AutoNightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		dayItem = day;
		nightItem = night;
		hasColors = true;
		refreshColors();
	}

	/**
	 * The wrappers are cleared because refreshColors prefers them whenever dayItem is non-null.
	 */
	public void setTextColors(int day, int night) {
		dayItem = null;
		nightItem = null;
		dayColor = day;
		nightColor = night;
		hasColors = true;
		refreshColors();
	}

	public void setColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setColors(int day, int night) {
		setTextColors(day, night);
	}

	public void setColorItems(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setDayNightColorItems(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setDayNightColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setDayNightColors(int day, int night) {
		setTextColors(day, night);
	}

	public void setTextColorItems(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setThemeColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	public void setSkinColors(DataMeta.MWrapInt day, DataMeta.MWrapInt night) {
		setTextColors(day, night);
	}

	/**
	 * The colours are chosen again each time the view is attached, so a reused dialog follows a
	 * mode change made since it was built.
	 */
	public void enableAutoNight() {
		autoNight = true;
		refreshColors();
	}

	/**
	 * Drops the colours set so far; the text keeps its current colour until new ones are set.
	 */
	public void clearSkin() {
		dayItem = null;
		nightItem = null;
		// The fixed ints stay stored but go unused until hasColors is set again.
		hasColors = false;
	}

	public void refreshColors() {
		if (!hasColors)
			return;
		boolean night = Config.ReaderSec.iNightmode;
		// The wrapper's iValue is read on every refresh, so a skin change shows at the next
		// refresh.
		if (dayItem != null)
			setTextColor(night ? nightItem.iValue : dayItem.iValue);
		else
			setTextColor(night ? nightColor : dayColor);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Without enableAutoNight, attaching keeps whatever colour was set last.
		if (autoNight)
			refreshColors();
	}
}
