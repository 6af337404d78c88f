/*
 * Posted to the main looper by HttpTask; cancelled is checked on the main thread, so a cancel made
 * there just before this runs still silences the listener.
 */
package com.fenneLin.http;

/** Hands a result to the request's listener, unless the request was cancelled meanwhile. */
final class ResultDelivery implements Runnable {
	private final HttpRequest request;
	private final HttpResponse response;

	ResultDelivery(HttpRequest request, HttpResponse response) {
		this.request = request;
		this.response = response;
	}

	@Override
	public void run() {
		if (!request.cancelled && request.listener != null) {
			request.listener.onComplete(response.requestId, response.statusCode, response.result, response.userData);
		}
	}
}
