/*
 * Holds the application and, when run, calls sendWidgetUpdate(false), the non-deferred form, so
 * the refresh happens then without scheduling another.
 */
package com.fenneLin.application;

/**
 * The deferred widget refresh of MyApplication.sendWidgetUpdate(true).
 */
final class WidgetUpdateTask implements Runnable {
	final MyApplication application;

	WidgetUpdateTask(MyApplication application) {
		this.application = application;
	}

	@Override
	public final void run() {
		application.sendWidgetUpdate(false);
	}
}
