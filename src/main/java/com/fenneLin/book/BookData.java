/*
 * Holds a parsed book whose pages and contents entries locate places by offset into the single
 * text string; name, author and summary are set inside the package and only read outside it.
 */
package com.fenneLin.book;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed book: its text cut into pages, its contents and what its header tells.
 */
public final class BookData {
	public final List<PageItem> pages = new ArrayList<PageItem>();
	public final List<TocEntry> chapters = new ArrayList<TocEntry>();
	/**
	 * Package-private, so only code in this package fills them.
	 */
	String name = "";
	String author = "";
	String summary = "";
	/** The whole text, one paragraph a line. */
	String text = "";

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getSummary() {
		return summary;
	}
}
