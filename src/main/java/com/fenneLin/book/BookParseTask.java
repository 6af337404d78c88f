/*
 * Runs on BookLoader's worker thread: it parses the book, writes the cache only after a successful
 * parse, then calls the listener on that same thread whether parsing succeeded or failed.
 */
package com.fenneLin.book;

/**
 * Parses a book off the UI thread, keeps it in the cache, then tells the listener.
 */
final class BookParseTask implements Runnable {
	final BookLoader loader;
	final BookData book;
	final BookLoadListener listener;

	BookParseTask(BookLoader loader, BookData book, BookLoadListener listener) {
		this.loader = loader;
		this.book = book;
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (loader.parse(book))
			loader.writeIndex(book);
		if (listener != null)
			listener.onBookParsed();
	}
}
