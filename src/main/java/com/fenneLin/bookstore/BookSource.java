/*
 * current is one static slot shared by every screen, so the last writer decides it; it starts
 * null.
 */
package com.fenneLin.bookstore;

/**
 * One of the places an online book can be read from: the store and the book's id there.
 * current is the source the detail screen shows.
 */
public final class BookSource {
	public static BookSource current;

	public long bookId;
	public int bookStore;
}
