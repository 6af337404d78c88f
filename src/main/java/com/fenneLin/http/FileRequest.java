/*
 * Streams one uploaded file into a uniquely named part file in the upload cache, then moves it
 * into place and tells the handler. The constructor opens the part file at once, so each
 * FileRequest holds an open stream until write has taken requestSize bytes. write must get the
 * bytes in order, and nothing may be written after the call that returns true.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file being received by the transfer server. Its bytes go to a file in the upload cache
 * (cacheDir/upload/); once requestSize bytes are in, the file is moved to its place and the
 * handler gets message 1 with an HttpResponse (status 200, result the file's path).
 */
public class FileRequest {
	protected final File file;
	protected final Handler handler;
	protected final int requestSize;
	private final File partFile;
	private final OutputStream out;
	/**
	 * Running count of bytes written, compared with requestSize; a last chunk that overshoots
	 * still completes the file.
	 */
	private int received;

	public FileRequest(File file, Handler handler, int requestSize) throws IOException {
		this.file = file;
		this.handler = handler;
		this.requestSize = requestSize;
		File dir = uploadDir();
		dir.mkdirs();
		// The nanoTime prefix keeps two uploads with the same name from sharing one part file.
		partFile = new File(dir, System.nanoTime() + "_" + file.getName());
		out = new FileOutputStream(partFile);
	}

	/** Makes the upload cache folder. */
	public static void init() {
		uploadDir().mkdirs();
	}

	static File uploadDir() {
		return new File(MyApplication.getInstance().getCacheDir(), "upload");
	}

	/** Takes the next bytes of the file; true once the whole file is in and in its place. */
	public final boolean write(byte[] data, int offset, int length) throws IOException {
		out.write(data, offset, length);
		received += length;
		if (received < requestSize) {
			return false;
		}
		out.close();
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// The old file is deleted first because renameTo may not replace an existing target.
		file.delete();
		if (!partFile.renameTo(file)) {
			// the upload cache and the folder may lie on different storage, where only a copy moves it
			InputStream in = new FileInputStream(partFile);
			boolean copied = FileUtils.copyStream(in, file);
			in.close();
			partFile.delete();
			if (!copied) {
				throw new IOException("cannot move the upload to " + file);
			}
		}
		// The message has what 1 and request id 0, and its result is the final path rather than
		// the part file.
		Message msg = handler.obtainMessage(1, new HttpResponse(0, 200, file.getPath(), null));
		handler.sendMessage(msg);
		return true;
	}
}
