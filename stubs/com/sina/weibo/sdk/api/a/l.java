// Stand-in for the Weibo share SDK (which can't be had): makes the share service of an app key.
package com.sina.weibo.sdk.api.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class l {
	private static final Map<String, f> SERVICES = new HashMap<String, f>();

	public static synchronized f a(Context context, String appKey) {
		f service = SERVICES.get(appKey);
		if (service == null) {
			service = new f(appKey);
			SERVICES.put(appKey, service);
		}
		return service;
	}
}
