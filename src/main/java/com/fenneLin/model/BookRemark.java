/*
 * Plain mutable record with public fields and no logic, filled by its callers.
 */
package com.fenneLin.model;

/**
 * A remark of a book: the marked text, the reader's note and when it was made.
 */
public class BookRemark {
	public long id;
	public String content;
	public String note;
	/** Milliseconds. */
	public long time;
	/** Chosen in the remark list's edit mode. */
	public boolean selected;
}
