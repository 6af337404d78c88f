/*
 * Installed as the default handler, it logs the thread name and stack trace and closes AppLog. It
 * then passes the exception to the earlier handler, so the process ends as it would have without
 * this handler.
 */
package com.fenneLin.misc;

import android.util.Log;

import com.fenneLin.theme.AppLog;

/**
 * Writes an uncaught exception to AppLog, then hands it to the handler that was there before.
 */
final class CrashLogHandler implements Thread.UncaughtExceptionHandler {
	final Thread.UncaughtExceptionHandler previous;

	CrashLogHandler(Thread.UncaughtExceptionHandler previous) {
		this.previous = previous;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable error) {
		try {
			AppLog.log("crash in " + thread.getName() + ": " + Log.getStackTraceString(error));
			AppLog.close();
		} catch (RuntimeException e) {
			// the log must not hide the crash
		}
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}
