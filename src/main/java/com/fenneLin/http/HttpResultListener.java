/*
 * Receives HttpManager's callbacks: onUpdate may arrive several times during a download, before
 * the single onComplete, and neither is called once the request is cancelled.
 */
package com.fenneLin.http;

/**
 * Receives the outcome of an HttpRequest on the main thread. statusCode is the HTTP status (200 on
 * success), or -1 when the server could not be reached and -2 when its answer could not be read.
 * result is the saved file's path for a request with a save path, otherwise the answer: its text,
 * or the object parsed from it when the request has a result type. Any other status comes with
 * the text the server sent with it, or null. userData is what the request was made with.
 */
public interface HttpResultListener {
	/**
	 * For a request with a save path, result is the path as a String, not a File.
	 */
	void onComplete(int requestId, int statusCode, Object result, Object userData);

	/** Download progress in bytes; total is -1 when the server sends no length. */
	void onUpdate(int requestId, int total, int current, Object userData);
}
