/*
 * A click on a chapter row first hands the manager's whole chapter list to the shared content
 * store. It then asks an open TextReader to jump to that chapter's id through command 104 and
 * closes the contents screen.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.batchdownload.BookContentStore;

final class ContentsItemClickListener implements AdapterView.OnItemClickListener {
    final YdxOnline_BookContentsManager manager;
	ContentsItemClickListener(YdxOnline_BookContentsManager contentsManager){
        manager = contentsManager;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		BookContentStore.getInstance().setContents(manager.contentList);
		BookMeta.MBookContent mbi = manager.contentList.get(position);
		Bundle b=new Bundle();
		b.putInt("nextindex", mbi.chapterId);
		b.putBoolean("override", false);
		ActivityStackManager.getInstance();
		BaseActivity textReader = (BaseActivity)ActivityStackManager.findActivity(TextReader.class);
		// With no TextReader open, the click only stores the list, and the contents screen stays
		// open.
		if( textReader != null ) {
			textReader.onCommand(104, b);
			manager.getParent().finish();
		}
	}
}
