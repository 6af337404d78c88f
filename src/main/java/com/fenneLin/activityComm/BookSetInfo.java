/*
 * Holds one store list's header item and the books in it. Both fields are created empty, filled in
 * place and never reassigned.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * A book list of the store as its screen shows it: the list, and the books in it.
 */
final class BookSetInfo {
	final BookMeta.MCmccBoardItemInfo book = new BookMeta.MCmccBoardItemInfo();
	final List<BookMeta.MBookSimpleInfo> books = new ArrayList<BookMeta.MBookSimpleInfo>();
}
