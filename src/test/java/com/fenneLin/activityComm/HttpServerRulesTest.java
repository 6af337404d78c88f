/*
 * Drives the Wi-Fi transfer activity over real HTTP: post() sends a body and returns the status
 * code, and address() reads the base URL the activity shows once its server is up. The first test
 * sends one multipart upload to /upload and one plain-text post, waits for the files to appear,
 * then checks what was stored and what was shelved. The second test holds a port open before the
 * activity starts on it, and expects an empty address and a failure message. "wifi_transfer_port"
 * is always put in Config before the activity is built.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;

/** The Wi-Fi transfer server's rules: what it stores and shelves, what it refuses, a busy port. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerRulesTest {

	/**
	 * Returns only the status line's code, so a test can compare accepted and refused posts
	 * without reading the response body.
	 */
	private static int post(String url, String type, byte[] data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", type);
		// A fixed length sends the body with a Content-Length of data.length instead of chunking
		// it, so the server sees one complete request body.
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		return conn.getResponseCode();
	}

	/**
	 * The shown text is the server's base URL. The first test appends "/upload" to it, and the
	 * busy-port test expects it empty.
	 */
	private static String address(HttpServer server) {
		return ((TextView) server.findViewById(R.id.wifi_address_tv)).getText().toString();
	}

	@Test
	public void storesEachFileShelvesBooksRefusesOtherPosts() throws Exception {
		Config.PutInt("wifi_transfer_port", 0);
		HttpServer server = Robolectric.buildActivity(HttpServer.class).setup().get();
		String b = "xYz42";
		// Three parts separated by boundary b: a file whose filename carries a Windows path, a
		// plain field with no filename, and a jpg file, then the closing "--xYz42--". The file
		// must be stored as 甲.txt, so only the last path segment is kept.
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"C:\\书库\\甲.txt\"\r\n\r\n甲书正文\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\n不是文件\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"封面.jpg\"\r\n\r\nJPEG\r\n"
				+ "--" + b + "--\r\n";
		assertEquals(200, post(address(server) + "/upload", "multipart/form-data; boundary=" + b, body.getBytes("UTF-8")));
		// The same path with a text/plain type has no multipart boundary and is refused with 400.
		assertEquals(400, post(address(server) + "/upload", "text/plain", "甲.txt".getBytes("UTF-8")));

		File folder = new File(HttpServer.uploadFolder());
		// The upload's reply can come before the files are on disk, so this polls up to 50 times
		// 100 ms (5 s) for the last part, then idles once more.
		for (int i = 0; i < 50 && !new File(folder, "封面.jpg").exists(); i++)
			AppRunner.idle(100);
		AppRunner.idle(100);
		File book = new File(folder, "甲.txt");
		assertEquals("甲书正文", new String(java.nio.file.Files.readAllBytes(book.toPath()), "UTF-8"));
		assertTrue(new File(folder, "封面.jpg").exists());
		// The form field without a filename leaves no file behind.
		assertFalse(new File(folder, "note").exists());
		Map<String, Object> last = Config.getLastBookInfo();
		assertNotNull("the book is shelved", last);
		assertEquals(book.getPath(), last.get("file_fullname"));
		// Both files are stored but only one book is counted: the .txt is shelved and the jpg is
		// not.
		assertEquals("only the book", 1, Config.getAllBooks(new java.util.ArrayList<com.fenneLin.entity.BookShelfItem>(),
				new java.util.ArrayList<com.fenneLin.entity.BookShelfItem>(), null));
	}

	@Test
	public void busyPortIsReported() throws Exception {
		ServerSocket other = new ServerSocket(0);
		try {
			Config.PutInt("wifi_transfer_port", other.getLocalPort());
			HttpServer server = Robolectric.buildActivity(HttpServer.class).setup().get();
			assertEquals("", address(server));
			assertEquals("传书服务启动失败，端口可能已被占用",
					((TextView) server.findViewById(R.id.wifi_state_tv)).getText().toString());
		} finally {
			other.close();
		}
	}
}
