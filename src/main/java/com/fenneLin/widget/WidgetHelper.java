/*
 * Builds the intent a widget tap starts, and keeps per-widget on/off flags in Config under a key
 * the caller chooses.
 */
package com.fenneLin.widget;

import android.content.Intent;

import com.fenneLin.activityComm.SetPasswordActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

/**
 * What the home-screen widgets open, and whether a widget of a size is on the home screen.
 */
final class WidgetHelper {
	/** A book of the widget; its extras are added by the caller. */
	static final int OPEN_BOOK = 2;
	/** The bookstore page of the main screen. */
	static final int OPEN_STORE = 4;

	private WidgetHelper() {
	}

	/**
	 * The screen a tap opens: 1 the app (as from the launcher), 2 a book, 4 the bookstore page.
	 * Every way in passes the password lock: the app and the store go through the start screen, a
	 * book through the password gate, which hands it to the reader.
	 */
	static Intent createIntent(int type) {
		Intent intent;
		// Any type other than OPEN_BOOK and OPEN_STORE, 1 included, falls to the launcher branch
		// below.
		if (type == OPEN_BOOK) {
			intent = new Intent(MyApplication.getInstance(), SetPasswordActivity.class);
			intent.putExtra("default_intent_key", 0);
			intent.putExtra("default_intent_key2", 2);
			intent.putExtra("widget_book", true);
		} else {
			intent = new Intent(MyApplication.getInstance(), Splash.class);
			if (type == OPEN_STORE) {
				intent.putExtra("widget_open_TAB", true);
				intent.putExtra("currenttab", 0);
			} else {
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
			}
		}
		// Needed because the intent is built on the application context rather than an activity,
		// and Android refuses to start an activity from such a context without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	static void setEnabled(String key, boolean enabled) {
		Config.PutBoolean(key, enabled);
	}

	static boolean isEnabled(String key) {
		// A key that was never stored reads as false.
		return Config.GetBoolean(key, false);
	}
}
