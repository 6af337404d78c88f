/*
 * Builds, shows and returns a title-less progress dialog whose rounded panel holds a spinner
 * beside a message, with colours picked by the reader's night mode setting. The caller keeps the
 * returned dialog and dismisses it when the action ends.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;

/**
 * Small modal dialogs shown while an action runs.
 */
public final class ActionMenuDialog {
	private ActionMenuDialog() {
	}

	/**
	 * Shows a spinner with the message and returns the dialog, which the back key cancels. An
	 * OnCancelListener among args is told of that.
	 */
	public static Dialog showProgress(Activity activity, String message, Object... args) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setGravity(Gravity.CENTER_VERTICAL);
		// Padding and sizes are given in dp and turned into pixels, so the dialog has the same
		// proportions on any screen density.
		int pad = AppUtils.dpToPx(16.0F);
		panel.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(AppUtils.dpToPx(6.0F));
		bg.setColor(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF);
		panel.setBackgroundDrawable(bg);
		ProgressBar spinner = new ProgressBar(activity);
		int size = AppUtils.dpToPx(28.0F);
		panel.addView(spinner, new LinearLayout.LayoutParams(size, size));
		TextView text = new TextView(activity);
		text.setText(message);
		text.setTextSize(15.0F);
		text.setTextColor(Config.ReaderSec.iNightmode ? 0xFF888888 : 0xFF4C4C4C);
		text.setPadding(pad, 0, 0, 0);
		panel.addView(text);
		dialog.setContentView(panel);
		// The window's own background is made transparent so that only the rounded panel shows,
		// corners included.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCancelable(true);
		// Back cancels but a tap outside does not, so a stray touch cannot close the progress.
		dialog.setCanceledOnTouchOutside(false);
		// Only OnCancelListener arguments are used and anything else is ignored; with several, the
		// last one wins because each call replaces the listener.
		for (Object arg : args) {
			if (arg instanceof DialogInterface.OnCancelListener)
				dialog.setOnCancelListener((DialogInterface.OnCancelListener) arg);
		}
		dialog.show();
		return dialog;
	}
}
