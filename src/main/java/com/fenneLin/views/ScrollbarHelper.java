/*
 * Static helper that turns on an overlay vertical scroll bar for a list or grid. From API 29 on,
 * it also gives it a rounded thumb in the skin's colour, made partly transparent with applyAlpha.
 */
package com.fenneLin.views;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Gives a list or grid a thin scroll bar in the colour of the skin's secondary text, drawn over
 * the content.
 */
public final class ScrollbarHelper
{
	private ScrollbarHelper()
	{
	}

	public static void apply(AbsListView view)
	{
		view.setVerticalScrollBarEnabled(true);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// setVerticalScrollbarThumbDrawable exists only from API 29; older systems keep the
		// default thumb.
		if (Build.VERSION.SDK_INT >= 29)
		{
			GradientDrawable thumb = new GradientDrawable();
			thumb.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 60));
			thumb.setCornerRadius(AppUtils.dpToPx(2.0F));
			thumb.setSize(AppUtils.dpToPx(3.0F), AppUtils.dpToPx(40.0F));
			view.setVerticalScrollbarThumbDrawable(thumb);
		}
	}
}
