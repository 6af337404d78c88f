// Part of the book server stand-in (see BookServer).
package com.fenneLin.server;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** Reads one request from a connection, answers it through BookApi and closes it. */
final class ServerConnection implements Runnable {
	private final BookApi api;
	private final Socket client;

	ServerConnection(BookApi api, Socket client) {
		this.api = api;
		this.client = client;
	}

	@Override
	public void run() {
		try {
			try {
				InputStream in = new BufferedInputStream(client.getInputStream());
				ServerRequest request = ServerRequest.read(in);
				if (request != null) {
					ServerAnswer answer;
					try {
						answer = api.answer(request);
					} catch (RuntimeException e) {
						answer = ServerAnswer.text(400, "text/plain; charset=UTF-8", "bad request: " + e);
					}
					OutputStream out = client.getOutputStream();
					answer.write(out);
				}
			} finally {
				client.close();
			}
		} catch (IOException e) {
			// the client went away
		}
	}
}
