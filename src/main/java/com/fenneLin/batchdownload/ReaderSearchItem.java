/*
 * Plain data of one search hit; matchEnd is inclusive, so a two-char match starting at 5 has
 * matchEnd 6.
 */
package com.fenneLin.batchdownload;

/**
 * A match of the search in a book: the text around it, where the match lies in that text,
 * whether text was cut off before or after, its chapter and its place in the book in percent.
 */
public class ReaderSearchItem {
	public String text;
	public int matchStart;
	/** Index of the match's last char. */
	public int matchEnd;
	public boolean headTruncated;
	public boolean tailTruncated;
	public String chapterTitle;
	public double percent;
}
