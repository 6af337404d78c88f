package com.fenneLin.views;

/**
 * Told by a SplashAddView how its ad went.
 */
public interface SplashAdListener {
	/** An ad is ready; showAd shows it. */
	void onAdLoaded();

	/** No ad is to be had. */
	void onAdFailed();

	/** The ad has been shown: the launch goes on. */
	void checkLogin();
}
