// Part of the book server stand-in (see BookServer).
package com.fenneLin.server;

import java.util.Comparator;

/** Orders books by a field, largest first: hot (readers), score or updated (date). */
final class BookOrder implements Comparator<Catalogue.Book> {
	private final String field;

	BookOrder(String field) {
		this.field = field;
	}

	@Override
	public int compare(Catalogue.Book a, Catalogue.Book b) {
		if (field.equals("score")) {
			return Float.compare(b.score, a.score);
		}
		if (field.equals("updated")) {
			return b.updated.compareTo(a.updated);
		}
		return b.hot - a.hot;
	}
}
