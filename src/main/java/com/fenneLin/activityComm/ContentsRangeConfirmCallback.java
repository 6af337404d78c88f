/*
 * On any dialog result, reads the chapter count from the seek bar and registers the current book
 * from the shared content store with the HTTP client. It then sets the manager's download callback
 * and starts downloading the manager's chapter list.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.batchdownload.BookContentStore;

final class ContentsRangeConfirmCallback implements ResultCallback {
    final YdxOnline_BookContentsManager manager;
    final SeekBar seekBar;
	ContentsRangeConfirmCallback(YdxOnline_BookContentsManager contentsManager, SeekBar seek){
        manager = contentsManager;
        seekBar = seek;
	}

	@Override
	public void onResult(int which) {
		// Progress 0 means 5 chapters, and the maximum progress of 196 gives 201.
		int v = 5 + seekBar.getProgress();
		// the top of the range stands for all chapters
		if( v == 201 ) v = -1;
		HttpClientManager.getInstance().setBookInfo(BookContentStore.getInstance().bookId, BookContentStore.getInstance().bookTitle, BookContentStore.getInstance().getSourceKey());
		HttpClientManager.getInstance().setCallback(manager.downloadCallback);
		HttpClientManager.getInstance().downloadContents(manager.contentList, v, manager.bookKey);
	}
}
