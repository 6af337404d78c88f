/*
 * download and upload both move the whole file through the same file in the app's cache folder,
 * which is deleted afterwards. They are called from the tasks on InforSynHelper's single worker,
 * so the two never use that file at once.
 */
package com.fenneLin.syn;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.BaiduPCS;
import com.fenneLin.entity.BookReadedRecord;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reading records file on the cloud disk (a JSON list), read and written off the main thread.
 */
final class ReadRecordsStore {
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	private ReadRecordsStore() {
	}

	private static File temp() {
		return new File(MyApplication.getInstance().getCacheDir(), "readrecords.json");
	}

	/** The records on the disk; none when the disk has no records file yet. */
	static List<BookReadedRecord> download() throws IOException {
		BaiduPCS pcs = BaiduPCS.getInstance(MyApplication.getInstance());
		// With no file on the disk yet, an empty list comes back without a download.
		if (pcs.meta(InforSynHelper.KRecordsPath) == null)
			return new ArrayList<BookReadedRecord>();
		File tmp = temp();
		pcs.download(InforSynHelper.KRecordsPath, tmp, null);
		Reader in = new InputStreamReader(new FileInputStream(tmp), "UTF-8");
		try {
			// An empty file parses to null and also gives an empty list; the copy into an
			// ArrayList makes the result growable.
			BookReadedRecord[] list = gson.fromJson(in, BookReadedRecord[].class);
			return list != null ? new ArrayList<BookReadedRecord>(Arrays.asList(list)) : new ArrayList<BookReadedRecord>();
		} finally {
			// The temp file is deleted even when parsing fails.
			in.close();
			tmp.delete();
		}
	}

	static void upload(List<BookReadedRecord> records) throws IOException {
		File tmp = temp();
		Writer out = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
		try {
			gson.toJson(records, out);
		} finally {
			// Closed before the upload so that the whole JSON is on disk.
			out.close();
		}
		try {
			BaiduPCS.getInstance(MyApplication.getInstance()).upload(tmp, InforSynHelper.KRecordsPath, null);
		} finally {
			// Deleted whether or not the upload succeeds; an upload error still reaches the
			// caller.
			tmp.delete();
		}
	}
}
