// Part of the book server stand-in (see BookServer).
package com.fenneLin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One answer of the book server stand-in: status, content type, body and cookies to set. */
final class ServerAnswer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final int status;
	final String contentType;
	final byte[] body;
	final List<String> cookies = new ArrayList<String>();
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	ServerAnswer(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	static ServerAnswer json(int status, Object value) {
		return text(status, "application/json; charset=UTF-8", GSON.toJson(value));
	}

	static ServerAnswer json(Object value) {
		return json(200, value);
	}

	static ServerAnswer text(int status, String contentType, String text) {
		try {
			return new ServerAnswer(status, contentType, text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static ServerAnswer notFound(String what) {
		return text(404, "text/plain; charset=UTF-8", "not found: " + what);
	}

	void write(OutputStream out) throws IOException {
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(status).append(' ').append(reason()).append("\r\n");
		head.append("Content-Type: ").append(contentType).append("\r\n");
		head.append("Content-Length: ").append(body.length).append("\r\n");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		for (String cookie : cookies) {
			head.append("Set-Cookie: ").append(cookie).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes("UTF-8"));
		out.write(body);
		out.flush();
	}

	private String reason() {
		switch (status) {
		case 200:
			return "OK";
		case 302:
			return "Found";
		case 401:
			return "Unauthorized";
		case 402:
			return "Payment Required";
		case 403:
			return "Forbidden";
		case 404:
			return "Not Found";
		default:
			return "Error";
		}
	}
}
