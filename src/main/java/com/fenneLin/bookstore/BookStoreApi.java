/*
 * Sends the purchase and share-link requests through HttpManager, each carrying a StoreReply of
 * BookStoreManager's message kind, so their answers reach the listener the same way the manager's
 * do. It is a lazily made singleton with no state of its own.
 */
package com.fenneLin.bookstore;

import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ConnectionHelper;

/**
 * The reader's requests to the book server: a purchase step and a book's share link. Answers
 * come to the listener as BookStoreManager's do (see there): the purchase's message (the server
 * stand-in answers every purchase as unpaid) with the request type as extra, and the share link
 * (100110).
 *
 * POST /store/purchase type=    {"code":n,"message":".."}
 * /store/sharelink?id=&name=&type=&state=  {"url":".."}
 */
public final class BookStoreApi {
	public static final int MSG_PURCHASE = 100120;
	public static final int MSG_SHARE_LINK = 100110;

	private static BookStoreApi instance;

	private BookStoreApi() {
	}

	/**
	 * synchronized so two threads asking at once still share one instance.
	 */
	public static synchronized BookStoreApi getInstance() {
		if (instance == null) {
			instance = new BookStoreApi();
		}
		return instance;
	}

	/** Sends a purchase step (confirm or cancel) for the chapters the reader asked for. */
	public void sendRequest(RequestType type, DataArrivedListener listener) {
		// The request type is the reply's one extra, so the listener knows which step answered;
		// the answer's code becomes the result.
		HttpRequest request = new HttpRequest(MSG_PURCHASE, ConnectionHelper.getServerUrl() + "/store/purchase",
				HttpMethod.METHOD_POST, new StoreReply(BookStoreManager.KIND_MESSAGE, MSG_PURCHASE, listener, 0, type));
		request.addParam("type", String.valueOf(type));
		HttpManager.getInstance().enqueue(request);
	}

	/** Asks for the address under which a book can be shared. */
	public void requestShareLink(long bookId, String bookName, int type, String state, DataArrivedListener listener) {
		// The share answer holds only url, so the message kind delivers that address as the data.
		HttpRequest request = new HttpRequest(MSG_SHARE_LINK, ConnectionHelper.getServerUrl() + "/store/sharelink",
				HttpMethod.METHOD_GET, new StoreReply(BookStoreManager.KIND_MESSAGE, MSG_SHARE_LINK, listener, bookId));
		request.addParam("id", String.valueOf(bookId));
		request.addParam("name", bookName);
		request.addParam("type", String.valueOf(type));
		request.addParam("state", state);
		HttpManager.getInstance().enqueue(request);
	}
}
