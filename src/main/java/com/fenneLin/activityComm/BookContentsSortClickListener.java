/*
 * Flips the chapter list order and reloads the list from start position 1 in the new order. It
 * then refreshes the sort label so it matches sortDescending.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class BookContentsSortClickListener implements View.OnClickListener{
	final Detail_BookContents contents;
	
	BookContentsSortClickListener(Detail_BookContents contents_){
		contents=contents_;
	}
	
	public final void onClick(View v) {
		contents.sortDescending = !contents.sortDescending;
		contents.requestChapterPage(1, false, contents.sortDescending);
		contents.updateSortLabel();
	}
}
