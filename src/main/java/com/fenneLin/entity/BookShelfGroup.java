/*
 * Bookshelf entry that holds a list of books instead of a file and is identified by iGroupId
 * alone.
 */
package com.fenneLin.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (folder) of the bookshelf, holding its books in iItems. iGroupId is the group's record
 * id; two groups with the same id are equal.
 */
public class BookShelfGroup extends BookShelfItem {

	public List<BookShelfItem> iItems = new ArrayList<BookShelfItem>();

	/**
	 * A copy for a group picker; it shares the group's item list, so books moved into the copy
	 * are in the group.
	 */
	public BookShelfGroup copy() {
		// Fields not listed here, such as iCoverType or iBookState, keep their default values in
		// the copy.
		BookShelfGroup group = new BookShelfGroup();
		group.iId = iId;
		group.iName = iName;
		group.iGroupName = iGroupName;
		group.iGroupId = iGroupId;
		group.iFileType = iFileType;
		group.iFileTypeRaw = iFileTypeRaw;
		group.iTop = iTop;
		group.iPosition = iPosition;
		group.iLocked = iLocked;
		group.iMonthPkgId = iMonthPkgId;
		group.iMonthPkgRemainDays = iMonthPkgRemainDays;
		group.iCoverPath = iCoverPath;
		group.iItems = iItems;
		return group;
	}

	@Override
	public boolean equals(Object o) {
		// Equality ignores iId and every other field, so a copy equals its original.
		return o instanceof BookShelfGroup && ((BookShelfGroup) o).iGroupId == iGroupId;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, so groups behave correctly as keys of hash maps and sets.
		return iGroupId;
	}
}
