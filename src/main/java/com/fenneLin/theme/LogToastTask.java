/*
 * Runnable that shows msg as a short Toast in the application context; it has to be posted to the
 * main thread.
 */
package com.fenneLin.theme;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;

/**
 * Shows a message of AppLog.showMessage on the main thread.
 */
final class LogToastTask implements Runnable {
	final MyApplication app;
	final String msg;

	LogToastTask(MyApplication app, String msg) {
		this.app = app;
		this.msg = msg;
	}

	@Override
	public final void run() {
		Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
	}
}
