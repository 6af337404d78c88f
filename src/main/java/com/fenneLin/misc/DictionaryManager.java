/*
 * Keeps one dictionary name in a static field, replaced on every init call. init is synchronized
 * on the class and takes the application as its first argument.
 */
package com.fenneLin.misc;

import com.fenneLin.application.MyApplication;

/**
 * Stands for the set-up of the outside dictionary SDK (named by the app, e.g. "海词词典") that the
 * original build used for word look-ups. This build carries no dictionary SDK: init only keeps
 * the dictionary's name.
 */
public final class DictionaryManager {
	private static String dictionaryName;

	private DictionaryManager() {
	}

	public static synchronized void init(MyApplication app, String name) {
		dictionaryName = name;
	}
}
