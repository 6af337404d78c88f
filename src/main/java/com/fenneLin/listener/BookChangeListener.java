/*
 * Callbacks fired as the book lists change: whole-list events, plus per-item add and remove keyed
 * by a book key string.
 */
package com.fenneLin.listener;

/**
 * Told by the book manager of the "my books" screen when its lists change.
 */
public interface BookChangeListener {
	void onBooksChanged();

	void onGroupsLoaded();

	void onBooksLoaded();

	void onItemAdded(String bookKey);

	void onItemRemoved(String bookKey);
}
