/*
 * Called by BookParseTask once parsing ends, whether or not it succeeded.
 */
package com.fenneLin.book;

/**
 * Told when a book loaded in the background has been parsed.
 */
public interface BookLoadListener {
	void onBookParsed();
}
