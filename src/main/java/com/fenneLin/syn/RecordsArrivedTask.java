/*
 * Posted by ReadRecordsDownTask to InforSynHelper's handler, it runs onRecordsDownloaded on the
 * main thread, so the cached download is replaced there and not on the worker.
 */
package com.fenneLin.syn;

import com.fenneLin.entity.BookReadedRecord;

import java.util.List;

/**
 * Hands a fresh download of reading records to the helper on the main thread.
 */
final class RecordsArrivedTask implements Runnable {
	final InforSynHelper helper;
	final String category;
	final List<BookReadedRecord> records;
	final String error;
	final InforSynHelper.InforSynListener listener;

	RecordsArrivedTask(InforSynHelper helper, String category, List<BookReadedRecord> records, String error,
			InforSynHelper.InforSynListener listener) {
		this.helper = helper;
		this.category = category;
		this.records = records;
		this.error = error;
		this.listener = listener;
	}

	@Override
	public void run() {
		helper.onRecordsDownloaded(category, records, error, listener);
	}
}
