// Stand-in for com.baidu.mobstat.StatService (Baidu mobile statistics SDK). Analytics are not
// part of this build: the settings are kept and nothing is collected or sent.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
	static int sessionTimeOut;
	static SendStrategyEnum sendStrategy;
	static int sendInterval;
	static boolean onlyWifi;

	private StatService() {
	}

	public static void setSessionTimeOut(int seconds) {
		sessionTimeOut = seconds;
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy,
			int interval, boolean wifiOnly) {
		sendStrategy = strategy;
		sendInterval = interval;
		onlyWifi = wifiOnly;
	}
}
