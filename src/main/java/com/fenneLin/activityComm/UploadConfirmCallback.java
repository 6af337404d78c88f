package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.entity.Book;

final class UploadConfirmCallback implements ResultCallback {
    final YunUploadBooks uploadActivity;
    final DialogBuilder dialog;
	UploadConfirmCallback(YunUploadBooks books, DialogBuilder builder) {
        uploadActivity = books;
        dialog = builder;
	}

	@Override
	public void onResult(int which) {
		// The dialog is dismissed first, and the activity is finished whatever the choice.
		dialog.getDialog().dismiss();
		// Choice 0 adds the pending books before uploading. -1 uploads only the books already
		// selected. Other choices upload nothing.
		if(which == 0) {
			uploadActivity.selectedBooks.addAll(uploadActivity.pendingBooks);
			// toArray fills an array of exactly the set's size.
			Book[] uploadBooks = new Book[uploadActivity.selectedBooks.size()];
			uploadActivity.selectedBooks.toArray(uploadBooks);
			FileSynHelper.getInstance().uploadBooks(true,uploadBooks);
		} else if( which == -1 ) {
			Book[] uploadBooks = new Book[uploadActivity.selectedBooks.size()];
			uploadActivity.selectedBooks.toArray(uploadBooks);
			FileSynHelper.getInstance().uploadBooks(true,uploadBooks);
		}
		uploadActivity.finish();
	}
}
