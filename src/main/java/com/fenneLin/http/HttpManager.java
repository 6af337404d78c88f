/*
 * Sends HttpRequests over HttpURLConnection on three pool threads and delivers results and
 * progress through a Handler on the main looper. enqueue records the request in active and gives
 * an HttpTask to the pool; the task calls perform, then finished, then posts a ResultDelivery.
 * cancelAll empties active and flags each request. The copy loop, the task before it starts and
 * both deliveries check that flag, so a cancelled request's listener is not called afterwards.
 * perform turns I/O failures into status -1 and unreadable JSON into -2 instead of throwing.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.misc.ConnectionHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HttpRequests on a small pool of threads and hands each result to the request's listener on
 * the main thread. The many names for queueing a request (enqueue, submit, send, addRequest,
 * addTask, execute) are the ones the callers use; they all do the same.
 */
public final class HttpManager {
	public static final int CODE_UNREACHABLE = -1;
	public static final int CODE_BAD_ANSWER = -2;

	private static HttpManager instance;

	/**
	 * At most three requests run at once; the rest wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds the requests that are queued or running, guarded by its own lock, so cancelAll can
	 * reach them.
	 */
	private final Set<HttpRequest> active = new HashSet<HttpRequest>();
	private final Gson gson = new Gson();

	private HttpManager() {
	}

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/** Stops the threads; the next getInstance starts afresh. */
	public static synchronized void shutdown() {
		if (instance != null) {
			instance.cancelAll();
			// shutdownNow interrupts the running tasks after cancelAll has flagged their requests.
			instance.executor.shutdownNow();
			instance = null;
		}
	}

	public final void enqueue(HttpRequest request) {
		synchronized (active) {
			active.add(request);
		}
		executor.execute(new HttpTask(this, request));
	}

	public final void submit(HttpRequest request) {
		enqueue(request);
	}

	public final void send(HttpRequest request) {
		enqueue(request);
	}

	public final void addRequest(HttpRequest request) {
		enqueue(request);
	}

	public final void addTask(HttpRequest request) {
		enqueue(request);
	}

	public final void execute(HttpRequest request) {
		enqueue(request);
	}

	/** sync runs the request on the calling thread and calls the listener there. */
	public final void sendRequest(HttpRequest request, boolean sync) {
		if (!sync) {
			enqueue(request);
			return;
		}
		// A sync request is never added to active, so cancelAll does not reach it.
		HttpResponse response = perform(request);
		if (!request.cancelled && request.listener != null) {
			request.listener.onComplete(response.requestId, response.statusCode, response.result, response.userData);
		}
	}

	/** Cancels every queued and running request; their listeners hear nothing more. */
	public final void cancelAll() {
		List<HttpRequest> requests;
		synchronized (active) {
			// Copied and cleared under the lock, then cancelled outside it, so finished on the
			// pool threads is not held up.
			requests = new ArrayList<HttpRequest>(active);
			active.clear();
		}
		for (HttpRequest request : requests) {
			request.cancel();
		}
	}

	final void finished(HttpRequest request) {
		synchronized (active) {
			active.remove(request);
		}
	}

	/** Sends the request and reads the answer, on the calling thread. */
	final HttpResponse perform(HttpRequest request) {
		HttpURLConnection conn = null;
		try {
			String url = request.url;
			String query = request.encodeParams();
			boolean post = request.method == HttpMethod.METHOD_POST;
			if ((!post || request.form != null) && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = ConnectionHelper.open(url);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out;
				if (request.form != null) {
					conn.setRequestProperty("Content-Type", request.form.getContentType());
					out = conn.getOutputStream();
					request.form.writeTo(out);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					out = conn.getOutputStream();
					out.write(query.getBytes("UTF-8"));
				}
				out.close();
			}
			int code = conn.getResponseCode();
			// Cookies are saved for every answer, refusals included.
			ConnectionHelper.saveCookies(url, conn);
			// Any status but 200 returns the refusal text with that status and skips saving and
			// JSON parsing.
			if (code != HttpURLConnection.HTTP_OK) {
				// the text of a refusal, if the server sent one
				InputStream error = conn.getErrorStream();
				String text = null;
				if (error != null) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					int n;
					while ((n = error.read(buffer)) > 0) {
						body.write(buffer, 0, n);
					}
					error.close();
					text = body.toString("UTF-8");
				}
				return new HttpResponse(request.id, code, text, request.userData);
			}
			// -1 when the server sends no length; it is passed on to progress unchanged.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			try {
				if (request.savePath != null) {
					File target = new File(request.savePath);
					// The answer is written to path.tmp, and the target is touched only after the
					// copy has finished.
					File tmp = new File(request.savePath + ".tmp");
					if (target.getParentFile() != null) {
						target.getParentFile().mkdirs();
					}
					OutputStream out = new FileOutputStream(tmp);
					try {
						copy(request, in, out, total);
					} finally {
						out.close();
					}
					if (request.cancelled) {
						tmp.delete();
						// A cancelled download answers -1, although ResultDelivery drops it
						// anyway.
						return new HttpResponse(request.id, CODE_UNREACHABLE, null, request.userData);
					}
					target.delete();
					if (!tmp.renameTo(target)) {
						throw new IOException("cannot write " + target);
					}
					return new HttpResponse(request.id, code, request.savePath, request.userData);
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(request, in, body, total);
				String text = body.toString("UTF-8");
				if (request.resultType == null) {
					return new HttpResponse(request.id, code, text, request.userData);
				}
				try {
					Object parsed = gson.fromJson(text, request.resultType);
					// gson gives null for an empty answer, which is treated as unreadable (-2).
					if (parsed == null) {
						return new HttpResponse(request.id, CODE_BAD_ANSWER, null, request.userData);
					}
					return new HttpResponse(request.id, code, parsed, request.userData);
				} catch (JsonParseException e) {
					return new HttpResponse(request.id, CODE_BAD_ANSWER, null, request.userData);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Covers a failed connect, a timeout and a failed rename.
			return new HttpResponse(request.id, CODE_UNREACHABLE, null, request.userData);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies until the end of the stream or a cancel, posting progress from the pool thread to the
	 * main thread. Example: a 200000-byte answer read in full 8192-byte chunks reports 65536,
	 * 131072 and 196608, then 200000 at the end.
	 */
	private void copy(HttpRequest request, InputStream in, OutputStream out, int total) throws IOException {
		byte[] buffer = new byte[8192];
		int done = 0;
		int reported = 0;
		int n;
		while (!request.cancelled && (n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
			done += n;
			// progress goes out every 64 KB
			if (request.listener != null && done - reported >= 65536) {
				reported = done;
				mainHandler.post(new ProgressDelivery(request, total, done));
			}
		}
		// Sends a last report at the final count unless that count was just reported, so the
		// listener sees the end value whenever any byte arrived.
		if (request.listener != null && done != reported) {
			mainHandler.post(new ProgressDelivery(request, total, done));
		}
	}
}
