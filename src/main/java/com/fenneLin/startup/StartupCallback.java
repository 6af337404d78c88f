/*
 * Implemented by the shelf side; the type number alone decides what params holds, so a receiver
 * must switch on type before casting.
 */
package com.fenneLin.startup;

/**
 * Told the outcome of the work StartupTasks runs for the shelf after start-up. type 1: the
 * welcome notice was checked; 4: books with new chapters (params[0], a List of
 * BookMeta.MBookSimpleInfo); 5: the shelf changed (records synced, default books added).
 */
public interface StartupCallback {
	void onStartupResult(int type, Object... params);
}
