/*
 * Applies a cover tapped in the search gallery. It goes through setUserCover when the open book is
 * the one the search started for, else straight to selectedItem.
 */
package com.fenneLin.views;

import com.fenneLin.bookstore.BookMeta;

final class PullupItemClickListener implements PageChangeListener {
	
	final BookCoverEditor owner;
	
	PullupItemClickListener(BookCoverEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(MyAdapterView<?> parent, int position) {
		BookThumbAdapter adapter = (BookThumbAdapter) parent.getItemAdapter();
		adapter.setPlaceholderMode();
		BookMeta.MBookSimpleInfo binfo = (BookMeta.MBookSimpleInfo) adapter.getItem(position);
		if (owner.selectedItem == owner.item) {
			owner.setUserCover(binfo.coverPath, 0);
		} else {
			if (binfo.coverPath != null) {
				owner.updateCover(binfo.coverPath,BookCoverEditor.shelfCoverRequest);
				owner.updateListener.onClear();
			}
		}
	}

}
