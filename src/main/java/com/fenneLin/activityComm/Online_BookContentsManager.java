/*
 * Gives BookContentsManager the shared BookContentStore instance as the text source for online
 * books.
 */
package com.fenneLin.activityComm;

import com.fenneLin.batchdownload.BookContentStore;
import com.fenneLin.batchdownload.BookTextSource;

/**
 * The contents page of the reader's contents screen for an online book: the chapters of the book's
 * contents as the store gave them.
 */
public class Online_BookContentsManager extends BookContentsManager {
	@Override
	BookTextSource getSource() {
		// Every online contents page gets the same singleton store.
		return BookContentStore.getInstance();
	}
}
