/*
 * Opens the click address in SurveyWebView, passed as the "url" extra, and then tells the callback
 * the ad is visible; each step is skipped by its own null check.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;

import com.fenneLin.activityComm.SurveyWebView;

/**
 * Stand-in for the ad network's click handling: a tap on an ad opens the ad's landing page in the
 * app's web screen and tells the exposure callback that the ad is in view.
 */
public final class GameWebView {
	private GameWebView() {
	}

	public static void HandleAdClick(Context context, String adId, String clickUrl, int x, int y, int width,
			int height, boolean download, ExposureCallback callback) {
		// A null or empty address opens nothing, but the callback below is still told.
		if (clickUrl != null && clickUrl.length() > 0) {
			Intent intent = new Intent(context, SurveyWebView.class);
			intent.putExtra("url", clickUrl);
			// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
			// an activity.
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		if (callback != null) {
			callback.onVisible();
		}
	}
}
