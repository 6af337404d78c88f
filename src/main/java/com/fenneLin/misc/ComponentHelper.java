/*
 * Keeps a single process-wide started flag: start sets it and stop clears it. Both lock the class,
 * so repeated calls just leave the flag set or cleared.
 */
package com.fenneLin.misc;

import com.fenneLin.application.MyApplication;

/**
 * Stands for the start and stop of the outside SDK components (push and ad services) that the
 * original build ran alongside the app. This build carries none of them: it only keeps whether
 * they count as started, and a second start is a no-op as it was for them.
 */
public final class ComponentHelper {
	private static boolean started;

	private ComponentHelper() {
	}

	public static synchronized void start(MyApplication app) {
		started = true;
	}

	public static synchronized void stop(MyApplication app) {
		started = false;
	}
}
