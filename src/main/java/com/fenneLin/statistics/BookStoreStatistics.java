/*
 * Each call writes one line to AppLog, "store click" or "store search" followed by the id or
 * keyword; the context argument is not used.
 */
package com.fenneLin.statistics;

import android.content.Context;

import com.fenneLin.theme.AppLog;

/**
 * Stand-in for the store's usage statistics (an analytics service in the full product): it
 * writes the entries opened and the keywords searched to the log and sends nothing anywhere.
 */
public final class BookStoreStatistics {
	private BookStoreStatistics() {
	}

	/** Notes one opening of the store entry with this statistics id. */
	public static void recordClick(Context context, String statId) {
		AppLog.log("store click " + statId);
	}

	/** The name the bookshelf's entries note their openings with. */
	public static void logEntryClick(Context context, String statId) {
		recordClick(context, statId);
	}

	/** Notes one search for the keyword. */
	public static void recordSearch(String keyword) {
		// A null keyword is logged as "null".
		AppLog.log("store search " + keyword);
	}
}
