/*
 * Static mapping from a BookShelfItem to BookMeta.MBookSimpleInfo, which writes the same value
 * into both fields of each duplicated pair (name and bookName, bookId and iBid, and so on).
 */
package com.fenneLin.util;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.entity.BookShelfItem;

/**
 * Describes a shelf book as the reader's book info.
 */
public class BookInfoHelper {

	/** Copies the shelf item's details into info. */
	public static void fill(BookMeta.MBookSimpleInfo info, BookShelfItem item) {
		info.id = item.iId;
		info.name = item.iName;
		info.bookName = item.iName;
		// Long.parseLong throws NumberFormatException when iBookId is null or not a number, and
		// info is then left with only id and the two names set.
		info.bookId = Long.parseLong(item.iBookId);
		info.iBid = info.bookId;
		info.bookstore = item.iOnlineType;
		info.iBookStore = item.iOnlineType;
		info.chapterCount = item.iCharpterCount;
		info.coverPath = item.iCoverPath;
		info.iCoverPath = item.iCoverPath;
		info.author = item.iAuthor;
		info.intro = item.intro;
		info.status = item.iStatus;
		info.lastUpdateTime = item.iLastUpdateTime;
	}
}
