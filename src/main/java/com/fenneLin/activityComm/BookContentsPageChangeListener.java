/*
 * Requests the chapter page the user picks, starting at offset page times
 * Config.BookSec.iBookConentPageSize; e.g. page 2 with a size of 50 starts at 100. Picking the
 * page already shown does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.PageChangeListener;

final class BookContentsPageChangeListener implements PageChangeListener{
	final Detail_BookContents contents;
	
	BookContentsPageChangeListener(Detail_BookContents contents_){
		contents=contents_;
	}
	@Override
	public final void onItemClick(MyAdapterView<?> view, int page) {
		if(contents.currentPage != page){
			contents.requestChapterPage(page*Config.BookSec.iBookConentPageSize, true, contents.sortDescending);
		}
	}
}
