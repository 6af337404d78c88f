/*
 * Holds a contents entry located by page index and character offset within that page, so it stays
 * valid only while pages are cut the same way.
 */
package com.fenneLin.book;

/**
 * An entry of a book's contents: a chapter title found in the text and where it begins.
 */
public final class TocEntry {
	/** Page the chapter begins on. */
	public int position;
	/** Character of that page where it begins. */
	public int offset;
	public String name;
	/** Depth in the contents, 0 for the top. */
	public int level;

	public TocEntry(int position, int offset, String name, int level) {
		this.position = position;
		this.offset = offset;
		this.name = name;
		this.level = level;
	}
}
