/*
 * Carries one BookContentLoader request through the HTTP layer and back. When the request
 * completes, onComplete hands this object, the status and the raw result to the loader's onReply.
 * The loader then calls deliver or deliverWith to pass its result to the listener under this
 * request's message id. All fields are fixed at construction and are read by the loader, which
 * keeps kind with the request.
 */
package com.fenneLin.bookstore;

import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.http.HttpResultListener;

/**
 * One request of BookContentLoader: what to parse its answer into, the message id and
 * listener it goes to and the extras it goes with.
 */
final class ContentReply implements HttpResultListener {
	final BookContentLoader loader;
	final int kind;
	final int msgId;
	final DataArrivedListener listener;
	final Object[] extras;

	ContentReply(BookContentLoader loader, int kind, int msgId, DataArrivedListener listener,
			Object... extras) {
		this.loader = loader;
		this.kind = kind;
		this.msgId = msgId;
		this.listener = listener;
		this.extras = extras;
	}

	void deliver(int code, Object data) {
		// With no listener the result is dropped without notice.
		if (listener != null) {
			listener.OnNewDataArrived(msgId, code, data, extras);
		}
	}

	/**
	 * Delivers with one more extra after the request's own.
	 */
	void deliverWith(int code, Object data, Object extra) {
		// Builds an array one slot longer so the new extra lands last. For example, extras (a, b)
		// plus c gives (a, b, c). The request's own array is left unchanged for later deliveries.
		Object[] all = new Object[extras.length + 1];
		System.arraycopy(extras, 0, all, 0, extras.length);
		all[extras.length] = extra;
		if (listener != null) {
			listener.OnNewDataArrived(msgId, code, data, all);
		}
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		// requestId and userData are ignored because this object itself identifies the request.
		loader.onReply(this, statusCode, result);
	}

	/**
	 * Progress is not reported.
	 */
	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
