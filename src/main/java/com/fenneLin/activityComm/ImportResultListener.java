/*
 * Reports the activity's book-loading events as short toasts and refreshes the book list where
 * needed. An import count of -1 means nothing suitable was found, and any other count, zero
 * included, is shown as the number imported.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.listener.BookLoadListener;

final class ImportResultListener implements BookLoadListener {
    final MyBooksActivity activity;

    ImportResultListener(MyBooksActivity myBooksActivity) {
    	this.activity = myBooksActivity;
	}

	@Override
	public final void onImportFinished(int count) {
		if (count != -1) {
            Toast.makeText(this.activity, "共导入(" + count + ")本书籍", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, "没有合适的书籍", Toast.LENGTH_SHORT).show();
        }
        // The list is refreshed only in selection mode; the float view is refreshed on every
        // finish.
        if (this.activity.selectionMode) {
            activity.refreshBookList();
        }
        MyApplication.getInstance();
        MyApplication.refreshFloatView();
	}

	@Override
	public final void onRefreshNeeded() {
		activity.refreshBookList();
	}

	@Override
	public final void onFileChecked(boolean valid) {
		// A valid file refreshes the list; otherwise a prompt asks for a valid file and the list
		// stays as it is.
		if (valid) {
            activity.refreshBookList();
        } else {
            Toast.makeText(this.activity, "请选择有效的文件", Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public final void onMessage(String errorMsg) {
		// The message is shown exactly as the caller passes it.
		Toast.makeText(this.activity, errorMsg, Toast.LENGTH_SHORT).show();
	}

}
