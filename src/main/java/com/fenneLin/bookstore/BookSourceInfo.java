/*
 * gson fills it by key name; any key the answer lacks stays null.
 */
package com.fenneLin.bookstore;

/**
 * Where a book can be downloaded from: url, mime type, size text and source name.
 */
public class BookSourceInfo
{
	public String url;
	public String mimeType;
	public String sizeStr;
	public String name;
}
