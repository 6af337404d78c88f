// Part of the book server stand-in (see BookServer).
package com.fenneLin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request read from a connection of the book server stand-in: method, path, the parameters
 * of its query and (form-encoded or multipart) body, its headers and cookies, and the files of a
 * multipart body.
 */
final class ServerRequest {
	String method;
	String path;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, String> headers = new HashMap<String, String>();
	final Map<String, String> cookies = new HashMap<String, String>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	/** Reads the request line, headers and body; null when the connection closed first. */
	static ServerRequest read(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.length() == 0) {
			return null;
		}
		String[] parts = line.split(" ");
		ServerRequest request = new ServerRequest();
		request.method = parts[0];
		String target = parts[1];
		int q = target.indexOf('?');
		request.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			request.parseForm(target.substring(q + 1));
		}
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				request.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
		String cookie = request.headers.get("cookie");
		if (cookie != null) {
			for (String pair : cookie.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
		String length = request.headers.get("content-length");
		if (length != null) {
			byte[] body = new byte[Integer.parseInt(length)];
			int done = 0;
			while (done < body.length) {
				int n = in.read(body, done, body.length - done);
				if (n < 0) {
					throw new IOException("body cut short");
				}
				done += n;
			}
			String type = request.headers.get("content-type");
			if (type != null && type.startsWith("multipart/form-data")) {
				request.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else {
				request.parseForm(new String(body, "UTF-8"));
			}
		}
		return request;
	}

	String param(String name, String fallback) {
		String value = params.get(name);
		return value == null || value.length() == 0 ? fallback : value;
	}

	int intParam(String name, int fallback) {
		String value = params.get(name);
		return value == null || value.length() == 0 ? fallback : Integer.parseInt(value.trim());
	}

	private void parseForm(String form) throws UnsupportedEncodingException {
		for (String pair : form.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** Text parts become params, parts with a file name become files (by field name). */
	private void parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
		byte[] delimiter = ("--" + boundary).getBytes("UTF-8");
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), partStart);
			String header = new String(body, partStart, headerEnd - partStart, "UTF-8");
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2;
			String name = attribute(header, "name");
			if (header.contains("filename=")) {
				byte[] data = new byte[dataEnd - dataStart];
				System.arraycopy(body, dataStart, data, 0, data.length);
				files.put(name, data);
			} else {
				params.put(name, new String(body, dataStart, dataEnd - dataStart, "UTF-8"));
			}
			start = next;
		}
	}

	private static String attribute(String header, String name) {
		int i = header.indexOf(" " + name + "=\"");
		int from = i + name.length() + 3;
		return header.substring(from, header.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		if (c < 0 && line.size() == 0) {
			return null;
		}
		return line.toString("UTF-8");
	}
}
