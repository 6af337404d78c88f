/*
 * Every result goes on unfiltered, request code included, to the share helper's onActivityResult.
 */
package com.fenneLin.theme;

import android.content.Intent;

import com.fenneLin.utils.QQShare;

/**
 * Hands a screen's activity results on to the share services that wait for them (QQ answers a
 * share through the result of the screen that started it).
 */
public final class ActivityResultHelper {
	private ActivityResultHelper() {
	}

	public static void dispatch(int requestCode, int resultCode, Intent data) {
		QQShare.onActivityResult(requestCode, resultCode, data);
	}
}
