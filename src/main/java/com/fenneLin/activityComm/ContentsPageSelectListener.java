/*
 * Page-bar listener that reloads the contents only when a different page is picked. It passes that
 * page's first item index: with a page size of 50, page 3 gives 150.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.PageChangeListener;

final class ContentsPageSelectListener implements PageChangeListener {
    final YdxOnline_BookContentsManager manager;
	ContentsPageSelectListener(YdxOnline_BookContentsManager contentsManager){
        manager = contentsManager;
	}
	
	@Override
	public void onItemClick(MyAdapterView<?> parent, int page) {
		if( manager.currentPage != page ) {
			manager.changePage(page * Config.BookSec.iBookConentPageSize);
		}
	}
}
