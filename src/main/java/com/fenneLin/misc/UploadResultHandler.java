/*
 * A shared, stateless singleton: each request's user data must be an Object[] whose first element
 * is the DataArrivedListener. onComplete parses the body only for status 200 with a String result,
 * and calls the listener exactly once per answer.
 */
package com.fenneLin.misc;

import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.http.HttpResultListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The answer to a picture upload of a web page ({"key":".."} names the stored picture), handed
 * to the page's DataArrivedListener (the first user datum of the request) as
 * OnNewDataArrived(request id, 0, key) on success, or with the failure's code and no key.
 */
public final class UploadResultHandler implements HttpResultListener {
	private static UploadResultHandler instance;

	private UploadResultHandler() {
	}

	public static synchronized UploadResultHandler getInstance() {
		if (instance == null) {
			instance = new UploadResultHandler();
		}
		return instance;
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		Object[] data = (Object[]) userData;
		DataArrivedListener listener = (DataArrivedListener) data[0];
		String key = null;
		if (statusCode == 200 && result instanceof String) {
			try {
				// parseString throws on malformed text; the catch below handles that and leaves
				// key null.
				JsonElement answer = JsonParser.parseString((String) result);
				if (answer.isJsonObject()) {
					JsonObject obj = answer.getAsJsonObject();
					// A body without "key" leaves key null.
					key = obj.has("key") ? obj.get("key").getAsString() : null;
				}
			} catch (RuntimeException e) {
				// not the upload service's answer
			}
		}
		// The code is 0 when a key was found; -2 when the status was 200 but no key was found;
		// otherwise the HTTP status, e.g. 500 gives code 500 and a null key.
		listener.OnNewDataArrived(requestId, key != null ? 0 : (statusCode == 200 ? -2 : statusCode), key);
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
