/*
 * Puts two books on the shelf before the main screen starts. It opens the cloud books, then the
 * toolbar's right button, to reach the upload screen, where it selects all and uploads. After that
 * screen finishes, it waits until the files under KYunRoot in the disk folder reach the local
 * sizes and compares their bytes. It then searches again with the field untouched and checks that
 * the listing holds exactly the two names.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.baidupcs.FileSynHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The cloud books' upload button: two shelf books picked on the upload screen go up to the cloud
 * disk and are listed there.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {

	@Test
	public void twoShelfBooksAreUploadedAndListed() throws Exception {
		CloudScreens.startDisk();
		AppRunner.startServer();
		AppRunner.mountStorage();
		// Put before startMain, so the shelf holds these two when the upload screen lists them and
		// items.size() can be expected to be 2.
		final File a = ShelfBook.put("江城夜雨", "第一章 雨\n江城的雨下了一夜。\n").file;
		final File b = ShelfBook.put("北方来信", "第一章 信\n信是从北方寄来的。\n").file;
		AppRunner.startMain();
		// the cloud books' upload button
		final Activity_BaiduYunSearch cloud = CloudScreens.openCloudBooks();
		cloud.findViewById(R.id.toolbar_right_btn).performClick();
		final YunUploadBooks upload = AppRunner.follow(YunUploadBooks.class);
		assertEquals(2, upload.items.size());
		upload.findViewById(R.id.select_all_tv).performClick();
		upload.findViewById(R.id.upload_tv).performClick();
		// Finishing is not taken as the end of the transfer; the sizes are waited on afterwards.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return upload.isFinishing();
			}
		});
		final File dir = new File(CloudScreens.folder, FileSynHelper.KYunRoot);
		// Each uploaded name is the shelf title plus .txt, directly under KYunRoot.
		final File upA = new File(dir, "江城夜雨.txt");
		final File upB = new File(dir, "北方来信.txt");
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return upA.length() == a.length() && upB.length() == b.length();
			}
		});
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(upA.toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(upB.toPath()));

		// back on the cloud books, an empty search lists the disk again
		cloud.findViewById(R.id.search_iv).performClick();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				// Any non-empty listing ends the wait; the exact names are checked after it.
				return cloud.tasks.size() > 0;
			}
		});
		List<String> names = new ArrayList<String>();
		for (FileSynHelper.BookSynTask t : cloud.tasks)
			names.add(t.book.getName());
		// Sorted because the listing order is not asserted; the expected list is in String natural
		// order.
		Collections.sort(names);
		assertEquals(Arrays.asList("北方来信.txt", "江城夜雨.txt"), names);
	}
}
