/*
 * Carries one result (type and data) through the main looper and hands it to the callback only if
 * that callback is still the registered one.
 */
package com.fenneLin.startup;

/**
 * Hands a result to the shelf on the main thread.
 */
final class StartupResultTask implements Runnable {
	final StartupCallback callback;
	final int type;
	final Object data;

	StartupResultTask(StartupCallback callback, int type, Object data) {
		this.callback = callback;
		this.type = type;
		this.data = data;
	}

	@Override
	public final void run() {
		// A shelf that was cancelled or replaced after the post gets nothing.
		if (StartupTasks.callback == callback && callback != null) {
			callback.onStartupResult(type, data);
		}
	}
}
