package com.fenneLin.book;

/**
 * A page of a book: where its text begins.
 */
public final class PageItem {
	/** Offset of the page's first character in the book's text. */
	public long startOffset;
	/** Characters on the page. */
	public int length;
	/** Place of the page where the reader shows it (first character in its chapter). */
	public int position;
}
