/*
 * Holds the context and the row list that book list adapters share, along with a cache of row
 * views per item. Both list fields point to one list object, so a change made through either name
 * shows through the other.
 */
package com.fenneLin.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a book list and the context to show them in. dataList and items are the same
 * list (callers use both names). generation counts the adapters built on it, so rows made for
 * an earlier adapter know to refresh.
 */
public final class BookListDataSource {
	public final Context context;
	public final List dataList;
	public final List items;
	public int generation;
	/** Row views kept for their rows by the adapters that reuse them (BookShareAdapter). */
	public final java.util.Map<Object, android.view.View> itemCache = new java.util.HashMap<Object, android.view.View>();

	/** A null list starts empty. */
	public BookListDataSource(Context context, List<?> list) {
		this.context = context;
		// A null list is replaced here, so the final list fields are never null and callers can
		// add to them without a check.
		List rows = list != null ? list : new ArrayList<Object>();
		dataList = rows;
		items = rows;
	}
}
