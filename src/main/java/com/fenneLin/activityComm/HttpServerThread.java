/*
 * Serves one connection at a time on the thread that runs it. run accepts a client, and serve
 * reads the request head byte by byte up to the blank line. It then either answers with the upload
 * page or reads the whole multipart body into memory and splits it into files with storeParts.
 * Every answer sends Connection: close, and the connection is closed after each request.
 */
package com.fenneLin.activityComm;

import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The HTTP server of the Wi-Fi transfer, one request at a time until its socket is closed.
 * GET / answers the upload page; a POST of a multipart/form-data form stores each file part in
 * the folder through an UploadRequest, which tells the handler once the file is in its place.
 */
final class HttpServerThread implements Runnable {
	/**
	 * The %s slot takes a status paragraph after an upload; a plain page view fills it with an
	 * empty string.
	 */
	private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"><title>Wi-Fi传书</title></head><body>"
			+ "<h3>Wi-Fi传书</h3><p>选择书籍文件（txt、epub、umd、mobi 等），上传到手机书架</p>"
			+ "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
			+ "<input type=\"file\" name=\"file\" multiple> <input type=\"submit\" value=\"上传\"></form>%s</body></html>";

	final ServerSocket serverSocket;
	final Handler handler;
	final String folder;

	HttpServerThread(ServerSocket serverSocket, Handler handler, String folder) {
		this.serverSocket = serverSocket;
		this.handler = handler;
		this.folder = folder;
	}

	@Override
	public final void run() {
		while (!serverSocket.isClosed()) {
			Socket client;
			try {
				client = serverSocket.accept();
			} catch (IOException e) {
				// accept throws once the socket is closed from outside, and that is the only way
				// this loop ends.
				return;
			}
			try {
				serve(client);
			} catch (IOException e) {
				// the client went away or sent something unreadable: on to the next one
			} finally {
				try {
					client.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void serve(Socket client) throws IOException {
		InputStream in = new BufferedInputStream(client.getInputStream());
		OutputStream out = client.getOutputStream();
		// ISO-8859-1 maps every byte to one char, so the head decodes without loss whatever bytes
		// it holds.
		String head = new String(readUntil(in, "\r\n\r\n".getBytes("ISO-8859-1")), "ISO-8859-1");
		String[] lines = head.split("\r\n");
		// A request line such as "POST /upload HTTP/1.1" splits into method, path and version;
		// fewer than two fields is rejected.
		String[] request = lines[0].split(" ");
		if (request.length < 2) {
			answer(out, 400, "Bad Request", "text/plain", "bad request");
			return;
		}
		Map<String, String> headers = new HashMap<String, String>();
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0)
				headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.US), lines[i].substring(colon + 1).trim());
		}
		String method = request[0];
		String path = request[1];
		if ("GET".equals(method) && ("/".equals(path) || path.startsWith("/?") || "/index.html".equals(path))) {
			answer(out, 200, "OK", "text/html; charset=utf-8", String.format(PAGE, ""));
		} else if ("POST".equals(method)) {
			String type = headers.get("content-type");
			String length = headers.get("content-length");
			String boundary = type == null ? null : parameter(type, "boundary");
			if (boundary == null || length == null || !type.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
				answer(out, 400, "Bad Request", "text/plain", "a multipart/form-data upload is expected");
				return;
			}
			// A client that sent Expect: 100-continue waits for this interim reply before it sends
			// the body, so the reply has to go out before the body is read.
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
			}
			// The whole body, files included, is held in memory. A connection that ends early
			// throws EOFException, which run swallows.
			byte[] body = readFully(in, Integer.parseInt(length));
			int count = storeParts(body, boundary);
			if (count < 0)
				answer(out, 500, "Internal Server Error", "text/html; charset=utf-8", String.format(PAGE, "<p>保存失败</p>"));
			else
				answer(out, 200, "OK", "text/html; charset=utf-8", String.format(PAGE, "<p>上传成功：" + count + " 个文件</p>"));
		} else {
			answer(out, 404, "Not Found", "text/plain", "not found");
		}
	}

	/** Stores the file parts of the body; the number stored, or -1 when one could not be. */
	private int storeParts(byte[] body, String boundary) throws IOException {
		// Each part is "--boundary", a CRLF, the part headers, a blank line and the data, and its
		// data ends at CRLF plus the next delimiter. Example with boundary XY and body
		// "--XY\r\nH\r\n\r\nD\r\n--XY--": the delimiter ends at 4 and the headers run from 6 to 7.
		// The data is the single byte at 11, because the next delimiter starts at 12. pos = 14
		// then lands on "--XY--", whose dashes at 18 end the loop.
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		byte[] headEnd = "\r\n\r\n".getBytes("ISO-8859-1");
		int count = 0;
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			pos += delimiter.length;
			// "--" after the delimiter closes the body
			if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')
				break;
			int headStart = pos + 2;
			int headStop = indexOf(body, headEnd, headStart);
			if (headStop < 0)
				break;
			String partHead = new String(body, headStart, headStop - headStart, "UTF-8");
			int dataStart = headStop + headEnd.length;
			int dataEnd = indexOf(body, nextDelimiter, dataStart);
			if (dataEnd < 0)
				break;
			String name = fileName(partHead);
			// Parts without a file name, such as plain form fields, are skipped and not counted.
			if (name != null) {
				try {
					UploadRequest upload = new UploadRequest(new File(folder, name), handler, dataEnd - dataStart);
					upload.write(body, dataStart, dataEnd - dataStart);
					count++;
				} catch (IOException e) {
					// Files written before the failing one stay in the folder, but the count is
					// replaced by -1.
					return -1;
				}
			}
			// Skipping the CRLF puts pos right on the next delimiter, so no search is needed to
			// find it.
			pos = dataEnd + 2;
		}
		return count;
	}

	// the file name of a part, without any folder; null for a part that is no file
	private static String fileName(String partHead) {
		for (String line : partHead.split("\r\n")) {
			if (!line.toLowerCase(Locale.US).startsWith("content-disposition"))
				continue;
			String name = parameter(line, "filename");
			if (name == null)
				return null;
			// Everything up to the last slash or backslash is cut, so C:\books\a.txt becomes
			// a.txt; an empty name counts as no file.
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			return name.length() == 0 ? null : name;
		}
		return null;
	}

	// value of name=... or name="..." in a header value
	private static String parameter(String header, String name) {
		for (String part : header.split(";")) {
			String p = part.trim();
			if (p.toLowerCase(Locale.US).startsWith(name.toLowerCase(Locale.US) + "=")) {
				String v = p.substring(name.length() + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
					v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	private static byte[] readUntil(InputStream in, byte[] end) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int matched = 0;
		while (matched < end.length) {
			int b = in.read();
			if (b < 0)
				throw new EOFException();
			buf.write(b);
			// On a mismatch the count restarts at 1 if the byte equals the first end byte, else at
			// 0. For CRLFCRLF, in "\r\n\r\r\n\r\n" the fourth byte restarts the count at 1 and the
			// match still completes.
			matched = b == end[matched] ? matched + 1 : (b == end[0] ? 1 : 0);
		}
		return buf.toByteArray();
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(data, read, length - read);
			if (n < 0)
				throw new EOFException();
			read += n;
		}
		return data;
	}

	private static void answer(OutputStream out, int code, String reason, String type, String text) throws IOException {
		// Content-Length counts UTF-8 bytes, not characters, because the pages hold Chinese text.
		byte[] body = text.getBytes("UTF-8");
		String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}
}
