package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.views.BookStoreStyleBaseFragment;

final class SearchStyleClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsGoSearch search;
	SearchStyleClickListener(Cmcc_BsGoSearch search) {
		super();
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MBookStoreStyle style = (MBookStoreStyle) search.hotAdapter.getItem(position);
		// Only the first sub-style of the tapped style is opened. A style with an empty subStyles list
		// throws here.
		BookStoreStyleBaseFragment.openStyle(search, style.subStyles.get(0), Integer.MAX_VALUE);
	}
}
