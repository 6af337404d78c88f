/*
 * Lists the month packages through Activity_Subject, changing only the fallback title and the row
 * adapter.
 */
package com.fenneLin.activityComm;

import android.widget.ListAdapter;

import com.fenneLin.bookstore.BookMeta;

import java.util.List;

/**
 * The month packages on sale: the subject named by the "id" extra, one row per package; tapping
 * one opens it.
 */
public class Activity_MonthPay extends Activity_Subject {
	@Override
	String defaultTitle() {
		return "包月";
	}

	@Override
	ListAdapter newAdapter(List<BookMeta.MBookStoreStyle> styles) {
		// Packages use StoreStyleAdapter2, unlike the rows of Activity_Discount.
		return new StoreStyleAdapter2(this, styles);
	}
}
