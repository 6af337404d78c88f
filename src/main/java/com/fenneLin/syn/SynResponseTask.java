/*
 * Carries a page or an error from getBookCategoryDetail to its listener through the main looper.
 */
package com.fenneLin.syn;

import com.fenneLin.entity.BookReadedRecord;
import com.fenneLin.entity.InfoSynResponse;

import java.util.List;

/**
 * Hands a page of reading records to a listener on the main thread.
 */
final class SynResponseTask implements Runnable {
	final InforSynHelper.InforSynListener listener;
	final List<BookReadedRecord> records;
	final String error;

	SynResponseTask(InforSynHelper.InforSynListener listener, List<BookReadedRecord> records, String error) {
		this.listener = listener;
		this.records = records;
		this.error = error;
	}

	/**
	 * Shared with onRecordsDownloaded, which answers directly: resObj holds the page, or it is
	 * null with error set.
	 */
	static InfoSynResponse response(List<BookReadedRecord> records, String error) {
		InfoSynResponse rsp = new InfoSynResponse();
		rsp.resObj = records;
		rsp.error = error;
		return rsp;
	}

	@Override
	public void run() {
		listener.onInforSynResponse(response(records, error));
	}
}
