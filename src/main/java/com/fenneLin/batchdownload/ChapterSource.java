/*
 * Singleton front for opening UMD files: it has the UmdParser singleton parse the path and keeps
 * the content type it reports in sourceType, resetting it to 0 on failure.
 */
package com.fenneLin.batchdownload;

import com.fenneLin.umd.UmdParser;

/**
 * The UMD book being opened, read by UmdParser (which is also the reader's text source for UMD
 * books). sourceType: 1 a text book, 2 a cartoon, 0 while none is open; a reader that is done
 * with the book sets it back to 0.
 */
public final class ChapterSource {
	private static ChapterSource instance;

	public int sourceType;

	private ChapterSource() {
	}

	public static synchronized ChapterSource getInstance() {
		if (instance == null)
			instance = new ChapterSource();
		return instance;
	}

	/** Opens the file: 0 when it is a UMD book, -1 when it can't be read as one. */
	public synchronized int open(String path) {
		UmdParser parser = UmdParser.getInstance();
		// Any nonzero result from parse counts as failure.
		if (parser.parse(path) != 0) {
			sourceType = 0;
			return -1;
		}
		sourceType = parser.contentType;
		return 0;
	}

	/** Opens a cartoon before its reader starts: 0 when the file is a UMD cartoon. */
	public synchronized int prepareBook(String path) {
		// A UMD text book opens here too but still returns -1, leaving sourceType at 1.
		return open(path) == 0 && sourceType == 2 ? 0 : -1;
	}

	/**
	 * Read from the parser, so it reflects whichever file UmdParser parsed last.
	 */
	public synchronized String getBookName() {
		return UmdParser.getInstance().title;
	}
}
