/*
 * A lazily made singleton: reportExposure writes one log line per shown ad, and both HTTP
 * callbacks are empty, so request results and progress are dropped.
 */
package com.fenneLin.ad;

import com.fenneLin.http.HttpResultListener;
import com.fenneLin.theme.AppLog;
import com.fenneLin.views.AdItem;

/**
 * Stand-in for the ad network's exposure reporting: it notes each ad reported as shown (with the
 * touch point and view size the ad carries) in the log, and takes the answer to the device-info
 * request without using it.
 */
public final class AdExposureTracker implements HttpResultListener {
	private static AdExposureTracker instance;

	private AdExposureTracker() {
	}

	/**
	 * synchronized so two threads asking at the same moment cannot each make an instance.
	 */
	public static synchronized AdExposureTracker getInstance() {
		if (instance == null) {
			instance = new AdExposureTracker();
		}
		return instance;
	}

	public void reportExposure(AdItem item) {
		// Reads the ad id, touch point and view size straight from the item, so item must not be
		// null.
		AppLog.log("ad shown " + item.adId + " at " + item.touchX + "," + item.touchY + " in "
				+ item.viewWidth + "x" + item.viewHeight);
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
