/*
 * Base for bookshelf event callbacks whose every method is empty, so a subclass overrides only the
 * events it cares about.
 */
package com.fenneLin.views;

public abstract class BookShelfEventAdapter
{
	public BookShelfEventAdapter()
	{
		super();
	}

	public void onBookOpened(long itemId, String bookName, String bookPath, int chapterFin, int totalChaps)
	{
	}

	public void onClear()
	{
	}

	public void onItemLongPressed(com.fenneLin.entity.BookShelfItem item)
	{
	}

	public void onItemSelected(com.fenneLin.entity.BookShelfItem item)
	{
	}

	public void onSearch(String keyword)
	{
	}
}
