/*
 * gson fills it from the channel and tag lists; selected stays false wherever the answer leaves it
 * out.
 */
package com.fenneLin.bookstore;

/**
 * A channel of the book store, or a user tag: its id and name as the server lists them. selected
 * marks a tag that the user picked.
 */
public class BookStoreCategory {
	public int id;
	public String name;
	public boolean selected;
}
