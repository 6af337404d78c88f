/*
 * Holds one request's settings, which HttpManager reads on a pool thread. Set params, the save
 * path, the form and the result type before queueing, since only cancelled is volatile.
 * encodeParams turns the params into UTF-8 form encoding in the order they were added.
 */
package com.fenneLin.http;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for HttpManager: an id handed back to the listener, the URL, the method, the
 * listener (may be null) and the user data handed back with the result. With a save path the
 * answer is written to that file; with a result type it is parsed from JSON into that type.
 */
public class HttpRequest {
	final int id;
	final String url;
	final HttpMethod method;
	final HttpResultListener listener;
	final Object userData;
	/**
	 * Keeps insertion order, so params go out in the order they were added; adding a name again
	 * replaces its value in place.
	 */
	final Map<String, String> params = new LinkedHashMap<String, String>();
	String savePath;
	MultipartForm form;
	Type resultType;
	/**
	 * volatile because the main thread sets it while a pool thread reads it in the copy loop.
	 */
	volatile boolean cancelled;

	/** A GET. */
	public HttpRequest(int id, String url, HttpResultListener listener) {
		this(id, url, HttpMethod.METHOD_GET, listener, (Object) null);
	}

	public HttpRequest(int id, String url, HttpMethod method, HttpResultListener listener) {
		this(id, url, method, listener, (Object) null);
	}

	/** userData is handed back as it is. */
	public HttpRequest(int id, String url, HttpMethod method, HttpResultListener listener, Object userData) {
		this.id = id;
		this.url = url;
		this.method = method;
		this.listener = listener;
		this.userData = userData;
	}

	/** Several values are handed back together, as an Object[] in this order. */
	public HttpRequest(int id, String url, HttpMethod method, HttpResultListener listener, Object... userData) {
		// The cast to Object picks the single-userData constructor instead of calling this one
		// again.
		this(id, url, method, listener, (Object) userData);
	}

	/** Writes the answer to this file (through path + ".tmp") and hands back the path. */
	public final void setSavePath(String path) {
		savePath = path;
	}

	/** A parameter: in the query of a GET, in the form body of a POST. */
	public final void addParam(String name, String value) {
		// A null value becomes empty, so "name=" is still sent.
		params.put(name, value == null ? "" : value);
	}

	/** Sends the form as a multipart POST body; the params are then sent in the query. */
	public final void setForm(MultipartForm form) {
		this.form = form;
	}

	/** Parses the answer from JSON into this type (with gson) instead of handing back its text. */
	public final void setResultType(Type type) {
		resultType = type;
	}

	/** No result is handed back once cancelled; a running download stops. */
	public final void cancel() {
		cancelled = true;
	}

	final String encodeParams() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Example: a=1 and b="x y" give a=1&b=x+y, because URLEncoder encodes a space as
				// +.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
