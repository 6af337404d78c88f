/*
 * Parses a successful answer into a book list with StartupTasks' shared Gson and hands it to
 * addBooks; a failed, non-string or unparsable answer is dropped without notice.
 */
package com.fenneLin.startup;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.http.HttpResultListener;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The server's default books (a JSON list of MOnlineBookDetailInfo).
 */
final class DefaultBooksListener implements HttpResultListener {
	@Override
	public final void onComplete(int requestId, int statusCode, Object result, Object userData) {
		if (statusCode != 200 || !(result instanceof String)) {
			return;
		}
		try {
			// TypeToken.getParameterized builds the List type at run time, so Gson creates each
			// element as MOnlineBookDetailInfo.
			List<BookMeta.MOnlineBookDetailInfo> books = StartupTasks.gson.fromJson((String) result,
					TypeToken.getParameterized(List.class,
					BookMeta.MOnlineBookDetailInfo.class).getType());
			// An empty or "null" answer yields null, and then nothing is added.
			if (books != null) {
				StartupTasks.addBooks(books);
			}
		} catch (JsonParseException e) {
			// not a book list
		}
	}

	@Override
	public final void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
