/*
 * Turns the stored auto read setting of the current type into the value shown, clamped to that
 * type's range.
 */
package com.fenneLin.views;

import com.fenneLin.config.Config;

/**
 * Auto read speed as shown to the reader.
 */
public final class BookCheck {
	private BookCheck() {
	}

	/**
	 * Speed of the current auto read type as shown: the page delay in seconds for type 2, the
	 * speed for the others (stored as max - speed, so a larger stored value is slower).
	 */
	public static int getAutoReadSpeed() {
		int type = Config.ReaderSec.iAutoReadType;
		// iAutoReadType must be a valid index into all three arrays.
		int stored = Config.ReaderSec.iAutoReadSpeed[type];
		// With a max of 10 and 3 stored, a type other than 2 shows 7, while type 2 shows the 3 as
		// stored.
		int shown = type == 2 ? stored : Config.ReaderSec.KMaxAutoReadSpeed[type] - stored;
		return Math.max(Config.ReaderSec.KMinAutoReadSpeed[type], Math.min(Config.ReaderSec.KMaxAutoReadSpeed[type], shown));
	}
}
