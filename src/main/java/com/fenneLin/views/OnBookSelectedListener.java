/*
 * Callback that receives the book the user picked, as a BookMeta.MBookSimpleInfo.
 */
package com.fenneLin.views;

import com.fenneLin.bookstore.BookMeta;

public interface OnBookSelectedListener {
    void onBookSelected(BookMeta.MBookSimpleInfo book);
}
