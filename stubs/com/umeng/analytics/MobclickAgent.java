// Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK). Analytics are not part
// of this build: the settings are kept and nothing is collected or sent.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	static long sessionContinueMillis;
	static boolean catchUncaughtExceptions;

	private MobclickAgent() {
	}

	public static void setSessionContinueMillis(long millis) {
		sessionContinueMillis = millis;
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
		catchUncaughtExceptions = enabled;
	}

	/**
	 * Called before the process ends; there is nothing unsent to flush.
	 */
	public static void onKillProcess(Context context) {
	}
}
