// Part of the book server stand-in (see BookServer).
package com.fenneLin.server;

import java.util.Comparator;

/** Orders reading lists newest (highest id) first. */
final class BookListNewestOrder implements Comparator<Catalogue.BookList> {
	@Override
	public int compare(Catalogue.BookList a, Catalogue.BookList b) {
		return b.id - a.id;
	}
}
