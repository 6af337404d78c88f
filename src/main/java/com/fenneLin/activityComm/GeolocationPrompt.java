/*
 * Keeps a page's geolocation origin and callback until the user answers. accept or reject then
 * passes the answer back. Both pass false as the retain flag, so the answer applies only to this
 * request.
 */
package com.fenneLin.activityComm;

import android.webkit.GeolocationPermissions;

/**
 * A web page's request to use the location, waiting for the user's answer (SurveyWebView).
 */
final class GeolocationPrompt {
	private final String origin;
	private final GeolocationPermissions.Callback callback;

	GeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
		this.origin = origin;
		this.callback = callback;
	}

	/** The page may use the location, for this visit. */
	void accept() {
		callback.invoke(origin, true, false);
	}

	void reject() {
		callback.invoke(origin, false, false);
	}
}
