/*
 * Process-wide map from a book type number to its text source, filled by the sources' own
 * constructors, so a type has a source only once that source's singleton has been created.
 */
package com.fenneLin.batchdownload;

import java.util.HashMap;
import java.util.Map;

/**
 * The text source of each kind of book (the reader's bookType2: 0 umd, 2 txt, 3 epub, 4 and 5
 * online, 10 mobi, 11 azw). A source registers itself when it is created; the reader looks up
 * the one of the book it opens.
 */
public final class BookTextSources {
	private static final Map<Integer, BookTextSource> sources = new HashMap<Integer, BookTextSource>();

	private BookTextSources() {
	}

	/**
	 * A second registration for the same type replaces the first; both methods lock the class so
	 * threads share one consistent map.
	 */
	public static synchronized void register(int bookType2, BookTextSource source) {
		sources.put(Integer.valueOf(bookType2), source);
	}

	public static synchronized BookTextSource get(int bookType2) {
		return sources.get(Integer.valueOf(bookType2));
	}
}
