/*
 * Reads the app's full-screen setting from Config and sets it, with the resize keyboard mode, on
 * the activity's window.
 */
package com.fenneLin.theme;

import android.app.Activity;
import android.view.WindowManager;

import com.fenneLin.config.Config;

/**
 * Themes the window of an editing screen: the app's full-screen setting, and the keyboard
 * resizing the screen instead of covering the editor.
 */
public final class ActivityThemeHelper {
	private ActivityThemeHelper() {
	}

	public static void applyTheme(Activity activity) {
		// The attributes are changed on a copy and written back with setAttributes, which is when
		// the window applies them.
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		AppUtils.setFullScreenFlag(attrs, Config.SystemSec.iAppFullscreen);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public static void apply(Activity activity) {
		applyTheme(activity);
	}
}
