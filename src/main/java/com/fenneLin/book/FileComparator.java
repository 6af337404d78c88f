/*
 * Compares files for BookInfoBuilder.sort. The folder rule decides first, then the chosen key,
 * with the name ignoring case breaking ties; ascend reverses the key and name order but not the
 * folder rule, which returns early.
 */
package com.fenneLin.book;

import java.io.File;
import java.util.Comparator;

/**
 * Order of BookInfoBuilder's files: by name, type, size or time (as Fileman's sort dialog tags them), with the folders first, last
 * or mixed in.
 */
final class FileComparator implements Comparator<File> {
	final int sortType;
	final int folderOrder;
	final boolean ascend;

	FileComparator(int sortType, int folderOrder, boolean ascend) {
		this.sortType = sortType;
		this.folderOrder = folderOrder;
		this.ascend = ascend;
	}

	@Override
	public int compare(File a, File b) {
		if (folderOrder != 2) {
			boolean da = a.isDirectory();
			boolean db = b.isDirectory();
			if (da != db)
				return (da ? -1 : 1) * (folderOrder == 0 ? 1 : -1);
		}
		int r;
		switch (sortType) {
		case 1:
			r = BookInfoBuilder.typeOf(a).compareTo(BookInfoBuilder.typeOf(b));
			break;
		case 2:
			r = compareLong(a.length(), b.length());
			break;
		case 3:
			r = compareLong(a.lastModified(), b.lastModified());
			break;
		default:
			// Type 0 and any unknown type leave r at 0, so the name compare decides.
			r = 0;
			break;
		}
		if (r == 0)
			r = a.getName().compareToIgnoreCase(b.getName());
		return ascend ? r : -r;
	}

	static int compareLong(long x, long y) {
		return x < y ? -1 : (x == y ? 0 : 1);
	}
}
