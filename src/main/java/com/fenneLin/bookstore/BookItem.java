/*
 * Filled by gson by key name as one hot category of the category page.
 */
package com.fenneLin.bookstore;

/**
 * A hot category on the category page: its name, and the category and sub-category it opens.
 */
public class BookItem {
	public String name;
	public int categoryId;
	public int subCategoryId;
}
