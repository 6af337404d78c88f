/*
 * Interface for ad-view visibility changes, used to report exposure.
 */
package com.fenneLin.views;

/**
 * Told when an ad view is resumed, becomes visible, is hidden or is reset, so that the ad's
 * exposure can be reported.
 */
public interface ExposureCallback {
	void onResumed();

	void onVisible();

	void onHidden();

	void onReset();
}
