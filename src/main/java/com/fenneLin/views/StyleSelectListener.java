/*
 * One callback that receives two style objects together; the receiver gets the styles themselves,
 * not their positions.
 */
package com.fenneLin.views;

import com.fenneLin.bookstore.BookMeta;

/**
 * Told when a style of a store list is chosen: the style picked and the style whose items are to
 * be shown for it.
 */
public interface StyleSelectListener {
	void onStyleChanged(BookMeta.MBookStoreStyle selected, BookMeta.MBookStoreStyle target);
}
