/*
 * OAuth result handler for WxAuthTask. Failure and cancel only show a toast. Success loads the
 * task's baseUrl in the view with the returned state and code appended.
 */
package com.fenneLin.views;

import android.widget.Toast;

import com.fenneLin.misc.OauthCallback;
import com.fenneLin.theme.AppLog;

final class WxAuthCallbackImpl implements OauthCallback {
	
	final WxAuthTask task;
	
	WxAuthCallbackImpl(WxAuthTask task) {
		this.task = task;
	}
	
	@Override
	public void onAuthFailed() {
		Toast.makeText(task.webView.getContext(), "授权失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthSuccess(Object arg2, int arg3) {
		// arg2 must be a String[] with at least two entries, code at index 0 and state at index 1.
		// For example, base page gives page?state=S&code=C.
		String[] results = (String[]) arg2;
		StringBuilder url = new StringBuilder(task.baseUrl);
		url.append("?");
		url.append("state=");
		url.append(results[1]);
		url.append("&");
		url.append("code=");
		url.append(results[0]);
		AppLog.log("WX vUrl " + task.baseUrl);
		task.webView.loadUrl(url.toString());
	}

	@Override
	public void onAuthCancel() {
		Toast.makeText(task.webView.getContext(), "授权取消", Toast.LENGTH_SHORT).show();
	}
	
}
