/*
 * Starts a JDK HttpServer on a loopback port that answers every path with a 200 HTML page and
 * points the app's server_url at it. A direct HttpManager request and a BookStoreManager request
 * must then both report HttpManager.CODE_BAD_ANSWER with null data. One Answer class serves as
 * both listener kinds, so each path records its result in the same two fields.
 */
package com.fenneLin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenneLin.AppRunner;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A server that answers 200 with something other than JSON (a portal's page, say): the client
 * reports -2, and the store's requests hand their listener -2 and no data.
 */
@RunWith(RobolectricTestRunner.class)
public class BadAnswerTest {

	private HttpServer portal;

	/**
	 * The same page for every path; its length is sent with the headers, so the body is complete
	 * when the stream closes.
	 */
	static final class PortalPage implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			byte[] page = "<html><body>please sign in to the network</body></html>".getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, page.length);
			OutputStream out = exchange.getResponseBody();
			out.write(page);
			out.close();
		}
	}

	static final class Answer implements HttpResultListener, DataArrivedListener {
		Integer code;
		/**
		 * Starts as "none", not null, so assertNull passes only if a listener call set it; code
		 * stays null until a call arrives.
		 */
		Object data = "none";

		@Override
		public void onComplete(int requestId, int statusCode, Object result, Object userData) {
			code = statusCode;
			data = result;
		}

		@Override
		public void onUpdate(int requestId, int total, int current, Object userData) {
		}

		@Override
		public boolean OnNewDataArrived(int requestId, int retCode, Object result, Object... extras) {
			code = retCode;
			data = result;
			return true;
		}
	}

	@After
	public void stopPortal() {
		portal.stop(0);
	}

	@Test
	public void answerThatIsNotJsonIsMinusTwo() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress then reports.
		portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", new PortalPage());
		portal.start();
		// Set before any request, so requests built on server_url reach the portal.
		Config.PutString("server_url", "http://127.0.0.1:" + portal.getAddress().getPort());

		Answer direct = new Answer();
		HttpRequest request = new HttpRequest(7, "http://store.example/store/book?id=1001", HttpMethod.METHOD_GET, direct);
		request.setResultType(BookMeta.MOnlineBookDetailInfo.class);
		// The code is read right after the call without polling, so with true sendRequest must
		// have called onComplete before it returns.
		HttpManager.getInstance().sendRequest(request, true);
		assertEquals(Integer.valueOf(HttpManager.CODE_BAD_ANSWER), direct.code);
		assertNull(direct.data);

		Answer store = new Answer();
		BookStoreManager.getInstance().requestStyles(10, 1, store);
		// The store's answer comes later, so the looper is idled in 50 ms steps, at most 400
		// times, until a code arrives.
		for (int i = 0; i < 400 && store.code == null; i++)
			AppRunner.idle(50);
		assertEquals(Integer.valueOf(HttpManager.CODE_BAD_ANSWER), store.code);
		assertNull(store.data);
	}
}
