/*
 * Orders by start time, largest first, so 200 comes before 100; comparing rather than subtracting
 * keeps large long differences from overflowing an int.
 */
package com.fenneLin.syn;

import com.fenneLin.entity.BookReadedRecord;

import java.util.Comparator;

/**
 * Newest reading record first.
 */
final class RecordTimeComparator implements Comparator<BookReadedRecord> {
	@Override
	public int compare(BookReadedRecord a, BookReadedRecord b) {
		return a.iStartTime > b.iStartTime ? -1 : (a.iStartTime == b.iStartTime ? 0 : 1);
	}
}
