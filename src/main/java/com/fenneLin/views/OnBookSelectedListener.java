package com.fenneLin.views;

import com.fenneLin.bookstore.BookEntry;

/**
 * Callback fired when the user picks a book entry.
 */
public interface OnBookSelectedListener {
    void onBookSelected(BookEntry book);
}
