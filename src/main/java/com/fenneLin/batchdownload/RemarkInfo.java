/*
 * Holds one remark as plain public fields: a half-open character range [start, end) in a chapter
 * of a book, the marked text, a note, a colour index and a time, with a dirty flag for saving.
 */
package com.fenneLin.batchdownload;

/**
 * A remark: a marked stretch of a chapter with its colour and the reader's note.
 */
public final class RemarkInfo {
	public long id = -1;
	/** Read record of the book. */
	public long bookId;
	public int chapter;
	/** [start, end) in the chapter's text. */
	public int start;
	public int end;
	/** The marked text. */
	public String content = "";
	public String note = "";
	/** Index into the reader's remark colours (0..4). */
	public int colorIndex;
	public long time;
	/** Changed since it was last stored. */
	public boolean dirty;
}
