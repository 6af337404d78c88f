/*
 * Opens the tapped row's store style through BookStoreStyleBaseFragment.openStyle, reading the
 * item from the list's own adapter. It works with any list whose items are MBookStoreStyle
 * objects, such as SubjectStyleAdapter's rows.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.view.View;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreStyleBaseFragment;

/**
 * Opens the store style of the tapped row.
 */
final class StoreStyleClickListener implements AdapterView.OnItemClickListener {
	final Activity activity;

	StoreStyleClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		BookStoreStyleBaseFragment.openStyle(activity, (BookMeta.MBookStoreStyle) adapter.getItem(position), position);
	}
}
