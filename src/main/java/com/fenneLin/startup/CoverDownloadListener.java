/*
 * Reports every cover download to StartupTasks.coverDone, failures included: path is the String
 * result of a 200 answer and null otherwise.
 */
package com.fenneLin.startup;

import com.fenneLin.http.HttpResultListener;

/**
 * A default book's cover download; userData is {cover URL, record id}.
 */
final class CoverDownloadListener implements HttpResultListener {
	@Override
	public final void onComplete(int requestId, int statusCode, Object result, Object userData) {
		// userData must be the two-element array of a String and a Long, or the casts throw.
		Object[] data = (Object[]) userData;
		String path = statusCode == 200 && result instanceof String ? (String) result : null;
		StartupTasks.coverDone((String) data[0], (Long) data[1], path);
	}

	@Override
	public final void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
