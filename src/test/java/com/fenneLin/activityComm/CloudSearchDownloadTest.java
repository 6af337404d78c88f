/*
 * Seeds the disk folder under FileSynHelper.KYunRoot with two text files before the program
 * starts, opens the cloud books and waits until both are listed. It then searches for a keyword
 * that matches only one name and downloads that result. The test watches the local file until its
 * length equals the seeded bytes and compares its content. Finally it polls the shelf, reloaded on
 * each check, until the book appears with state 0.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A book found by searching the cloud disk is downloaded onto the shelf. */
@RunWith(RobolectricTestRunner.class)
public class CloudSearchDownloadTest {

	@Test
	public void foundBookIsDownloadedOntoTheShelf() throws Exception {
		CloudScreens.startDisk();
		// what an earlier upload left on the disk
		File dir = new File(CloudScreens.folder, FileSynHelper.KYunRoot);
		dir.mkdirs();
		// Kept as bytes because the wait compares the local file's length with text.length, which
		// counts UTF-8 bytes rather than characters.
		final byte[] text = "第一章 钟\n山寺的钟声在傍晚响起。\n".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(dir, "古寺钟声.txt").toPath(), text);
		Files.write(new File(dir, "晚风.txt").toPath(), "晚风吹过河面。\n".getBytes(StandardCharsets.UTF_8));
		AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();

		final Activity_BaiduYunSearch cloud = CloudScreens.openCloudBooks();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				// Both seeded files must be listed first, so the single result after the search
				// shows that the listing was narrowed.
				return cloud.tasks.size() == 2;
			}
		});
		cloud.searchEdit.setText("钟声");
		cloud.findViewById(R.id.search_iv).performClick();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return cloud.tasks.size() == 1;
			}
		});
		assertEquals("古寺钟声.txt", cloud.tasks.get(0).book.getName());

		ListView list = cloud.listView;
		// Clicks the first row, then the down_tv button inside that same row's view; getChildAt(0)
		// is the first visible row, which matches task 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppRunner.idle(100);
		list.getChildAt(0).findViewById(R.id.down_tv).performClick();
		// The path where the download is written, so the test can watch that file grow.
		final File local = new File(cloud.tasks.get(0).book.getLocalFullPath());
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				// Waits on length only; once it matches, the whole content is compared on the next
				// line.
				return local.length() == text.length;
			}
		});
		assertArrayEquals(text, Files.readAllBytes(local.toPath()));

		// the transfer marks the book ready once the file is whole
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				BookShelfItem book = onShelf(local);
				// The book may be listed before its state turns 0, so both conditions are polled
				// together.
				return book != null && book.iBookState == 0;
			}
		});
		BookShelfItem book = onShelf(local);
		assertNotNull("the book is on the shelf", book);
		assertEquals("古寺钟声.txt", book.iName);
		assertEquals("downloaded: ready to read", 0, book.iBookState);
	}

	/**
	 * Reloads the shelf manager on each call so that a book added by the download is seen, then
	 * matches iFileFullName against the file's absolute path. It returns null when there is no
	 * match, which the polling takes as not yet.
	 */
	private static BookShelfItem onShelf(File local) {
		BookShelfManager shelf = BookShelfManager.getInstance();
		shelf.reload();
		for (BookShelfItem item : shelf.allItems)
			if (local.getAbsolutePath().equals(item.iFileFullName))
				return item;
		return null;
	}
}
