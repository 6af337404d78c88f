/*
 * requestUpload gathers all shelf books from Config, skips covers already in the sent list, and
 * enqueues one multipart POST for each remaining user cover. The answer arrives later through
 * CoverUploadResult, which appends the path via uploaded. A cover is therefore recorded only after
 * the server has accepted it.
 */
package com.fenneLin.misc;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.MultipartForm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the covers the user made for shelf books (cover type 2) to the book server
 * (POST /cover/upload: the book's name and the picture), each file once; the files sent are kept
 * in the setting "uploaded_covers", one path a line.
 */
public final class CoverUploader {
	static final String KEY = "uploaded_covers";

	private static CoverUploader instance;

	private CoverUploader() {
	}

	public static synchronized CoverUploader getInstance() {
		if (instance == null) {
			instance = new CoverUploader();
		}
		return instance;
	}

	/** Sends every user cover not sent yet. */
	public final void requestUpload() {
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		// Only the first list is used afterwards.
		Config.getAllBooks(books, new ArrayList<BookShelfItem>(), null);
		String sent = Config.GetString(KEY, "");
		for (BookShelfItem book : books) {
			String path = book.iUserDefinedCoverPath;
			// A request still waiting for its answer is not yet in the sent list, so calling
			// requestUpload again before answers arrive enqueues the same cover again.
			if (book.iCoverType != 2 || path.length() == 0 || !new File(path).exists()
					|| sent.contains(path + "\n")) {
				continue;
			}
			try {
				MultipartForm form = new MultipartForm();
				form.addText("name", book.iName);
				InputStream in = new FileInputStream(path);
				try {
					form.addFile("cover", new File(path).getName(), in, "image/jpeg");
				} finally {
					// The stream is closed as soon as addFile returns, before the request is
					// enqueued.
					in.close();
				}
				// Request id 0; the cover path is passed as the user data, which CoverUploadResult
				// receives back.
				HttpRequest request = new HttpRequest(0, ConnectionHelper.getServerUrl() + "/cover/upload",
						HttpMethod.METHOD_POST, new CoverUploadResult(), path);
				request.setForm(form);
				HttpManager.getInstance().enqueue(request);
			} catch (IOException e) {
				// the cover can't be read now; it is tried again next time
			}
		}
	}

	/** Remembers a cover the server took. */
	static void uploaded(String path) {
		// Appends one line for each accepted cover; the list only ever grows.
		Config.PutString(KEY, Config.GetString(KEY, "") + path + "\n");
	}
}
