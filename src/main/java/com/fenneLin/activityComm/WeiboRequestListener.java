/*
 * Only logs: a string response is written at debug level as it is, and a failure logs just its
 * exception message.
 */
package com.fenneLin.activityComm;

import com.fenneLin.theme.AppLog;

/** The answers of the Weibo web calls of the share screen (logged). */
final class WeiboRequestListener implements com.sina.weibo.sdk.net.h {
	private final WBShareActivity activity;

	WeiboRequestListener(WBShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String response) {
		AppLog.debug("weibo answer: " + response);
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c_2 exception) {
		AppLog.debug("weibo call failed: " + exception.getMessage());
	}
}
