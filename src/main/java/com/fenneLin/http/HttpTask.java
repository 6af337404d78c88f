/*
 * Runs on a pool thread: skips a request cancelled while queued, otherwise performs it, removes it
 * from the active set and posts the result.
 */
package com.fenneLin.http;

/** Runs one request on a pool thread and posts its result to the main thread. */
final class HttpTask implements Runnable {
	private final HttpManager manager;
	private final HttpRequest request;

	HttpTask(HttpManager manager, HttpRequest request) {
		this.manager = manager;
		this.request = request;
	}

	@Override
	public void run() {
		if (request.cancelled) {
			manager.finished(request);
			return;
		}
		HttpResponse response = manager.perform(request);
		// finished comes before the post, so the request has left active by the time its listener
		// runs.
		manager.finished(request);
		manager.mainHandler.post(new ResultDelivery(request, response));
	}
}
