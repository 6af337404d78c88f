/*
 * Sets or clears the light status bar flag on the window's decor view.
 */
package com.fenneLin.theme;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Status bar look per skin: dark icons over the light day skins, light icons at night.
 */
public final class StatusBarUtil {
	private StatusBarUtil() {
	}

	public static void setNightMode(boolean night, Window window) {
		// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 onward, so older systems and a null
		// window are left unchanged.
		if (Build.VERSION.SDK_INT < 23 || window == null) {
			return;
		}
		View decor = window.getDecorView();
		// The current flags are read first so that every other system UI flag keeps its value.
		int flags = decor.getSystemUiVisibility();
		if (night) {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
