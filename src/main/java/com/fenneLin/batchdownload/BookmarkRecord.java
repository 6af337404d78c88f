/*
 * Plain mutable holder of a place in a book, filled and read by other classes; it has no behaviour
 * beyond its two constructors.
 */
package com.fenneLin.batchdownload;

/**
 * A place in a book. Config.GetLastReadInfo fills the reading-position fields (chapterIndex,
 * chapterOffset, readPosition, ...) from the book's read record; a bookmark keeps its place in
 * chapter and offset, with the text shown for it in the bookmark list.
 */
public final class BookmarkRecord {
	/** Row id of a stored bookmark, -1 for one not stored. */
	public long id = -1;
	public long bookId;

	// bookmark: chapter index and char offset in the chapter
	public int chapter;
	public int offset;
	/** First words of the marked page. */
	public String title = "";
	public String chapterName = "";
	/** Place in the whole book, in percent (37.5 for 37.5%). */
	public double percent;
	/** "yyyy-MM-dd HH:mm:ss". */
	public String time = "";

	// last read position of the book
	public int chapterIndex;
	/**
	 * Char offset within chapterIndex, paired with it as offset is paired with chapter.
	 */
	public int chapterOffset;
	/** Byte offset in the file of the chapter's start, for sources read by position. */
	public long readPosition;
	/** Charset the file was read with; null or empty lets the source detect it. */
	public String encoding;
	/** 0 as written, 1 to simplified, 2 to traditional Chinese. */
	public int convertMode;
	/** Open the next chapter by itself at the end of one. */
	public boolean autoPage;
	/** Load the book's following chapters in the background. */
	public boolean autoLoad;
	/** Preferred text source of an online book, -1 for none stored. */
	public int defaultPrg = -1;
	/** Saved layout of the reading screen (0 normal). */
	public int layoutState;

	public BookmarkRecord() {
	}

	/**
	 * A bookmark place; id stays -1 until it is stored, and the text fields start empty rather
	 * than null.
	 */
	public BookmarkRecord(int chapter, int offset) {
		this.chapter = chapter;
		this.offset = offset;
	}
}
