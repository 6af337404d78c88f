/*
 * Sorts the book groups of the remark list by sortKey with String.compareTo. A null key counts as
 * the empty string, so such groups sort first.
 */
package com.fenneLin.activityComm;

import com.fenneLin.model.BookRemarkGroup;

import java.util.Comparator;

/** Orders the books of the remark list by their sort keys (the pinyin of their names). */
final class RemarkGroupComparator implements Comparator<BookRemarkGroup> {
	private final AllBookRemarksFragment fragment;

	RemarkGroupComparator(AllBookRemarksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(BookRemarkGroup a, BookRemarkGroup b) {
		String ka = a.sortKey == null ? "" : a.sortKey;
		String kb = b.sortKey == null ? "" : b.sortKey;
		return ka.compareTo(kb);
	}
}
