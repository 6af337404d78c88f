/*
 * Runs on InforSynHelper's worker with the records taken from the shelf when syncUp was called.
 */
package com.fenneLin.syn;

import com.fenneLin.entity.BookReadedRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the shelf's reading records into those on the cloud disk (a book's own record replaces
 * the disk's one of the same name) and writes them back.
 */
final class ReadRecordsUpTask implements Runnable {
	final List<BookReadedRecord> local;

	ReadRecordsUpTask(List<BookReadedRecord> local) {
		this.local = local;
	}

	@Override
	public void run() {
		try {
			// Keyed by book name in insertion order: disk records A and B with local B2 and C give
			// A, B2, C; disk records of books no longer on the shelf stay in the file.
			Map<String, BookReadedRecord> merged = new LinkedHashMap<String, BookReadedRecord>();
			for (BookReadedRecord r : ReadRecordsStore.download())
				merged.put(r.iBookName, r);
			for (BookReadedRecord r : local)
				merged.put(r.iBookName, r);
			ReadRecordsStore.upload(new ArrayList<BookReadedRecord>(merged.values()));
		} catch (IOException e) {
			// the next sign-in syncs again
		}
	}
}
