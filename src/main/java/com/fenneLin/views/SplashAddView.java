/*
 * startLoad posts a failure report instead of calling the listener inline, so onAdFailed arrives
 * on a later pass of the UI thread, after the startLoad call has returned. showAd makes the view
 * visible and hands control back through checkLogin.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Place of the launch screen's ad. Stand-in: no ad network is linked in, so every load fails
 * and the launch screen shows its own picture; showAd has nothing to show and lets the launch go
 * on.
 */
public class SplashAddView extends FrameLayout {
	/** Told of the load's outcome; null once the launch screen stops listening. */
	public SplashAdListener adListener;

	public SplashAddView(Context context) {
		super(context);
	}

	public SplashAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startLoad() {
		post(new SplashAdFailTask(this));
	}

	public void showAd() {
		setVisibility(VISIBLE);
		if (adListener != null)
			adListener.checkLogin();
	}
}
