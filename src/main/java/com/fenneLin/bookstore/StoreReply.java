/*
 * Serves as the HTTP listener for one book server request. On completion it hands itself, the
 * status and the raw result to the BookStoreManager singleton's onReply. It carries kind, msgId,
 * listener, key and extras there unchanged.
 */
package com.fenneLin.bookstore;

import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.http.HttpResultListener;

/**
 * One book server request of BookStoreManager: what kind of answer it waits for, the message id
 * and listener the parsed answer goes to, and the values that go back with it.
 */
final class StoreReply implements HttpResultListener {
	final int kind;
	final int msgId;
	final DataArrivedListener listener;
	final long key;
	final Object[] extras;

	StoreReply(int kind, int msgId, DataArrivedListener listener, long key, Object... extras) {
		this.kind = kind;
		this.msgId = msgId;
		this.listener = listener;
		this.key = key;
		this.extras = extras;
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		// Looks the manager up at completion time instead of keeping a reference, so the reply
		// reaches whichever instance is current then.
		BookStoreManager.getInstance().onReply(this, statusCode, result);
	}

	/**
	 * Progress is ignored.
	 */
	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
