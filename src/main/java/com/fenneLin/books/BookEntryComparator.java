/*
 * Compares book entries stored as maps, reading the letter, path, time, size and name keys by
 * cast; a missing key or a value of another type throws.
 */
package com.fenneLin.books;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders book entries of BookManager2 by letter and name, by name, by folder and name, newest
 * first or largest first.
 */
final class BookEntryComparator implements Comparator<Map<String, Object>>
{
	static final int BY_LETTER = 0;
	static final int BY_NAME = 1;
	static final int BY_FOLDER = 2;
	static final int BY_TIME = 3;
	static final int BY_SIZE = 4;
	final int order;

	BookEntryComparator(int order)
	{
		this.order = order;
	}

	@Override
	public int compare(Map<String, Object> a, Map<String, Object> b)
	{
		int result = 0;
		if (order == BY_LETTER)
		{
			result = ((String) a.get("letter")).compareTo((String) b.get("letter"));
		}
		else if (order == BY_FOLDER)
		{
			result = ((String) a.get("path")).compareToIgnoreCase((String) b.get("path"));
		}
		else if (order == BY_TIME)
		{
			// b is compared to a, so newer times come first, and below it larger sizes do too.
			result = ((Long) b.get("time")).compareTo((Long) a.get("time"));
		}
		else if (order == BY_SIZE)
		{
			result = ((Long) b.get("size")).compareTo((Long) a.get("size"));
		}
		// Ties, and the BY_NAME order that sets nothing above, fall back to the name ignoring
		// case.
		return result != 0 ? result : ((String) a.get("name")).compareToIgnoreCase((String) b.get("name"));
	}
}
