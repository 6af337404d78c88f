// Stand-in for the Weibo SDK (which can't be had): its log.
package com.sina.weibo.sdk.d;

import android.util.Log;

public class i {
	/** An error. */
	public static void c(String tag, String message) {
		Log.e(tag, message);
	}
}
