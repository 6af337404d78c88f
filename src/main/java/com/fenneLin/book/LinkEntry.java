/*
 * Plain holder pairing a link's shown text with its target string.
 */
package com.fenneLin.book;

/**
 * A link in a book's text: the words shown and where they lead (a place in the book, or an
 * address).
 */
public final class LinkEntry {
	public String text;
	public String link;

	public LinkEntry(String text, String link) {
		this.text = text;
		this.link = link;
	}
}
