/*
 * Runnable that stores the caller's success and fail URLs on the view, registers the view as a
 * FileSynHelper login observer, and then starts login with the argument "all".
 */
package com.fenneLin.views;

import com.fenneLin.baidupcs.FileSynHelper;

final class BaiduLoginWithUrlsTask implements Runnable{

	final CommonWebView webView;
	final String successUrl;
	final String failUrl;
	
	BaiduLoginWithUrlsTask(CommonWebView id, String vSuccess, String vFail) {
		webView = id;
		successUrl = vSuccess;
		failUrl = vFail;
	}
	
	@Override
	public void run() {
		// The URLs are set before login starts, so they are already on the view when any observer
		// call arrives.
		webView.iLoginSuccessUrl = successUrl;
		webView.iLoginFailUrl = failUrl;
		FileSynHelper.getInstance().addLoginOvserver(webView);
		FileSynHelper.getInstance().login(webView.getContext(), "all");
	}
}
