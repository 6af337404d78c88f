// Part of the book server stand-in (see BookServer).
package com.fenneLin.server;

import java.util.Comparator;

/** Orders reading lists by the mean score of their books, best first. */
final class BookListRatingOrder implements Comparator<Catalogue.BookList> {
	private final Catalogue catalogue;

	BookListRatingOrder(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	@Override
	public int compare(Catalogue.BookList a, Catalogue.BookList b) {
		return Float.compare(meanScore(b), meanScore(a));
	}

	private float meanScore(Catalogue.BookList list) {
		float sum = 0;
		for (Long id : list.books) {
			sum += catalogue.book(id).score;
		}
		return list.books.isEmpty() ? 0 : sum / list.books.size();
	}
}
