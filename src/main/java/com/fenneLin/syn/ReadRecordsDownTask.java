/*
 * Runs on InforSynHelper's worker and always posts a RecordsArrivedTask, carrying either the
 * sorted records or an error text.
 */
package com.fenneLin.syn;

import com.fenneLin.entity.BookReadedRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloads the reading records of a category ("" for all), newest first.
 */
final class ReadRecordsDownTask implements Runnable {
	final InforSynHelper helper;
	final String category;
	final InforSynHelper.InforSynListener listener;

	ReadRecordsDownTask(InforSynHelper helper, String category, InforSynHelper.InforSynListener listener) {
		this.helper = helper;
		this.category = category;
		this.listener = listener;
	}

	@Override
	public void run() {
		List<BookReadedRecord> records = new ArrayList<BookReadedRecord>();
		String error = null;
		try {
			// An empty category keeps every record; otherwise only exact category matches are
			// kept.
			for (BookReadedRecord r : ReadRecordsStore.download())
				if (category.length() == 0 || category.equals(r.iCategory))
					records.add(r);
			Collections.sort(records, new RecordTimeComparator());
		} catch (IOException e) {
			// An IOException without a message still gives a non-null error, so the helper treats
			// the result as a failure.
			error = e.getMessage() != null ? e.getMessage() : "network error";
		}
		helper.handler.post(new RecordsArrivedTask(helper, category, records, error, listener));
	}
}
