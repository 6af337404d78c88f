/*
 * Acts as the data listener for the read-over message and writes an accepted answer straight into
 * the settings; nothing is kept in memory.
 */
package com.fenneLin.service;

import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;

/**
 * The store's message for a reader who finished a book (asked at start-up with the version of
 * the kept one). A new message is kept in the setting "syspref_read_over_msg".
 */
public final class ReadOverHandler implements DataArrivedListener {
	static final String KEY_MESSAGE = "syspref_read_over_msg";
	private static ReadOverHandler instance;

	private ReadOverHandler() {
	}

	public static synchronized ReadOverHandler getInstance() {
		if (instance == null) {
			instance = new ReadOverHandler();
		}
		return instance;
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		// A non-zero retCode, a non-string or an empty string returns false and leaves the kept
		// message as it was.
		if (retCode != 0 || !(data instanceof String) || ((String) data).length() == 0) {
			return false;
		}
		Config.PutString(KEY_MESSAGE, (String) data);
		return true;
	}
}
