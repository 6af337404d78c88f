/*
 * Runnable that clears the view's stored login success and fail URLs, registers the view as a
 * FileSynHelper login observer, then starts login with the argument "all".
 */
package com.fenneLin.views;

import com.fenneLin.baidupcs.FileSynHelper;

final class BaiduLoginTask implements Runnable{

	final CommonWebView webView;
	
	BaiduLoginTask(CommonWebView id) {
		webView = id;
	}
	
	@Override
	public void run() {
		webView.iLoginSuccessUrl = "";
		webView.iLoginFailUrl = "";
		FileSynHelper.getInstance().addLoginOvserver(webView);
		FileSynHelper.getInstance().login(webView.getContext(), "all");
	}
}
