/*
 * Plain holder with two public lists, both null until a caller assigns them.
 */
package com.fenneLin.bookstore;

import java.util.List;

/**
 * One page of the category screen: its hot categories and its categories.
 */
public class CategoryData {
	public List<BookItem> hotCategories;
	public List<BookMeta.MCategoryInfo> categories;
}
