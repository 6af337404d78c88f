/*
 * Builds a multipart body in memory. Each addText or addFile renders one complete part, with its
 * boundary line and headers, into a byte array. writeTo writes the parts in the order added, then
 * the closing boundary. The boundary is fixed per form, so getContentType must come from the same
 * form that writes the body.
 */
package com.fenneLin.http;

import com.fenneLin.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data body. A file's stream is read in full when it is added, so the caller
 * may close it at once.
 */
public final class MultipartForm {
	/**
	 * Derived from nanoTime, so forms made at different moments get different boundaries.
	 */
	private final String boundary = "----form" + Long.toHexString(System.nanoTime());
	private final List<byte[]> parts = new ArrayList<byte[]>();

	public final void addText(String name, String value) throws IOException {
		ByteArrayOutputStream part = new ByteArrayOutputStream();
		// The blank line ends the part's headers; the value follows as UTF-8.
		writeHeader(part, "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		part.write((value == null ? "" : value).getBytes("UTF-8"));
		part.write("\r\n".getBytes("UTF-8"));
		parts.add(part.toByteArray());
	}

	/** fileName may be null; the part is then named after the field. */
	public final void addFile(String name, String fileName, InputStream in, String contentType) throws IOException {
		ByteArrayOutputStream part = new ByteArrayOutputStream();
		writeHeader(part, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ (fileName == null ? name : fileName) + "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
		// Reads the whole stream into memory now, so a large file costs its full size until the
		// request is sent.
		FileUtils.copy(in, part);
		part.write("\r\n".getBytes("UTF-8"));
		parts.add(part.toByteArray());
	}

	public final String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	final void writeTo(OutputStream out) throws IOException {
		for (byte[] part : parts) {
			out.write(part);
		}
		// The closing delimiter, marked by the trailing "--", which multipart needs after the last
		// part.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}

	private void writeHeader(ByteArrayOutputStream part, String header) throws IOException {
		part.write(("--" + boundary + "\r\n" + header).getBytes("UTF-8"));
	}
}
