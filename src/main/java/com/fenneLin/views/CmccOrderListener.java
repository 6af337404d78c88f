/*
 * Callbacks for order page load progress, page start, page finish and payment success.
 */
package com.fenneLin.views;

public interface CmccOrderListener {
	void onProgressChanged(int newProgress);
	void onPageStarted();
	void onPageFinished();
	void onPaySuccess();
}
