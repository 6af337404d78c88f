/*
 * On success, shares the reader's book by ID and name through ShareHelper, but only when bookType
 * is not 0. Failure and cancel are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.share.ShareHelper;

//分享回调
final class ReaderShareCallback implements OnLoadListener{
	private final TextReader reader;
	ReaderShareCallback(TextReader _reader) {
		reader = _reader;
	}
	@Override
	public void onSuccess() {
		if(reader.bookType != 0){
			ShareHelper.shareBook(reader.bookInfo.bookId,reader.bookInfo.bookName);
			}
	}
	@Override
	public void onFailure() {
	}
	@Override
	public void onCancel() {
	}
}
