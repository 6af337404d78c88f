/*
 * Walks from the shelf's add entry to the file manager and its Wi-Fi transfer screen, then posts a
 * one-file multipart upload to the address that screen shows. It then waits for a book of the
 * file's name without its extension to appear on the shelf. The book's shelf entry must point at
 * the stored copy in HttpServer.uploadFolder, and that copy must hold bytes.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shelf, add-book sheet, file manager, Wi-Fi transfer: a book file posted to the transfer server on
 * loopback is stored and lands on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {

	/**
	 * Linear search of the shelf's items by name; null when none matches, which the polling loop
	 * below takes as not yet arrived.
	 */
	private static BookShelfItem onShelf(String name) {
		for (BookShelfItem item : BookShelfManager.getInstance().allItems) {
			if (name.equals(item.iName))
				return item;
		}
		return null;
	}

	@Test
	public void postedBookLandsOnShelf() throws Exception {
		// Stored before the app starts, so the transfer screen reads it; the shown address is then
		// checked only for its loopback prefix, not for a fixed port.
		Config.PutInt("wifi_transfer_port", 0);
		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();
		// The last shelf item is the add entry, marked by a raw file type of -2; its index serves
		// as both position and id of the click.
		int add = shelf.allItems.size() - 1;
		assertEquals(-2, shelf.allItems.get(add).iFileTypeRaw);
		// The add entry is clicked on whichever of the two views the shelf is showing.
		AdapterView<?> books = BookShelfManager.isListViewMode() ? shelf.listView : shelf.gridView;
		books.performItemClick(null, add, add);
		AppRunner.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.fileman_tv).performClick();
		AppRunner.idle(500);
		Fileman fileman = AppRunner.follow(Fileman.class);
		// Item 3 of the file manager's menu grid opens the transfer screen that follow then
		// expects.
		fileman.menuGrid.performItemClick(null, 3, 3);
		HttpServer server = AppRunner.follow(HttpServer.class);

		String address = ((TextView) server.findViewById(R.id.wifi_address_tv)).getText().toString();
		assertTrue(address, address.startsWith("http://127.0.0.1:"));
		// A hand-built multipart body: one file part named "file" with a text file name, closed by
		// the boundary with two trailing dashes.
		String boundary = "----part7d1";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"传来的书.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n第一章 开始\r\n这是正文。\r\n--" + boundary + "--\r\n";
		byte[] data = body.getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(address + "/upload").openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Fixed-length mode sends the byte count of the UTF-8 body as its length, not the
		// character count of the string.
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		// getResponseCode completes the request, but the shelf may be updated later, hence the
		// polling below.
		assertEquals(200, conn.getResponseCode());

		for (int i = 0; i < 50 && onShelf("传来的书") == null; i++)
			AppRunner.idle(100);
		BookShelfItem book = onShelf("传来的书");
		assertTrue("the book is on the shelf", book != null);
		File stored = new File(HttpServer.uploadFolder(), "传来的书.txt");
		assertEquals(stored.getAbsolutePath(), new File(book.iFileFullName).getAbsolutePath());
		assertTrue(stored.length() > 0);
	}
}
