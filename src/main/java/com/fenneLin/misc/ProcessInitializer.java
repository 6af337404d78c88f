/*
 * init wraps the current default uncaught-exception handler in a CrashLogHandler. The done flag,
 * guarded by the singleton's lock, stops repeated calls from wrapping it again, which would log
 * each crash twice.
 */
package com.fenneLin.misc;

import com.fenneLin.application.MyApplication;

/**
 * Set-up that every process of the app needs (the main one and the widget, download and cloud
 * ones): an uncaught exception is written to the app's log before the process ends as usual.
 */
public final class ProcessInitializer {
	private static ProcessInitializer instance;
	private boolean done;

	private ProcessInitializer() {
	}

	public static synchronized ProcessInitializer getInstance() {
		if (instance == null) {
			instance = new ProcessInitializer();
		}
		return instance;
	}

	public synchronized void init(MyApplication app) {
		if (done) {
			return;
		}
		done = true;
		Thread.setDefaultUncaughtExceptionHandler(
				new CrashLogHandler(Thread.getDefaultUncaughtExceptionHandler()));
	}
}
