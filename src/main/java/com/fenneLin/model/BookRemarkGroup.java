/*
 * Plain record holding one book's remarks; the list is created empty, so callers add to it and
 * never meet null.
 */
package com.fenneLin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The remarks of one book; sortKey orders the books (the pinyin of the name).
 */
public class BookRemarkGroup {
	/** Id of the book's read record. */
	public long recordId;
	public String bookName;
	public String sortKey;
	public List<BookRemark> remarks = new ArrayList<BookRemark>();
}
