/*
 * Filled by gson from a reading-list answer; BookStoreManager swaps a missing boardItems for an
 * empty list.
 */
package com.fenneLin.bookstore;

import java.util.List;

/**
 * A page of reading lists: the hot tags (space separated) and the lists themselves.
 */
public class BookSearchResult {
	public String tags;
	public List<BookMeta.MCmccBoardItemInfo> boardItems;
}
