/*
 * Posted by HttpManager.copy, which only posts one when the request has a listener, so run does
 * not check the listener for null.
 */
package com.fenneLin.http;

/** Hands download progress to the request's listener. */
final class ProgressDelivery implements Runnable {
	private final HttpRequest request;
	private final int total;
	private final int current;

	ProgressDelivery(HttpRequest request, int total, int current) {
		this.request = request;
		this.total = total;
		this.current = current;
	}

	@Override
	public void run() {
		if (!request.cancelled) {
			request.listener.onUpdate(request.id, total, current, request.userData);
		}
	}
}
