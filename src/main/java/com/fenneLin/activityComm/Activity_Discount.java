/*
 * Lists the discount subject through Activity_Subject, changing only the fallback title and the
 * row adapter.
 */
package com.fenneLin.activityComm;

import android.widget.ListAdapter;

import com.fenneLin.bookstore.BookMeta;

import java.util.List;

/**
 * The store's discount offers: the subject named by the "id" extra, one row per offer; tapping
 * one opens it.
 */
public class Activity_Discount extends Activity_Subject {
	@Override
	String defaultTitle() {
		return "限时优惠";
	}

	@Override
	ListAdapter newAdapter(List<BookMeta.MBookStoreStyle> styles) {
		// StoreStyleAdapter draws each offer's style.
		return new StoreStyleAdapter(this, styles);
	}
}
