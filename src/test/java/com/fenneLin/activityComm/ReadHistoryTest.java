/*
 * Runs a local CloudDiskServer in a temporary folder, points the pcs_server_url setting at it,
 * puts two books on the shelf and signs in. It then polls for up to 20 seconds of wall time until
 * the reading-records file appears in the disk's folder. MyReadBooks is built straight from an
 * intent, and its list is polled the same way until it has an adapter whose rows include both
 * titles. The disk is stopped in finally, so a failed check does not leave it running.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.clouddisk.CloudDiskServer;
import com.fenneLin.config.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * Signed in to the cloud disk, the shelf's reading records go up to it; the read history lists
 * them. (No screen of the program opens MyReadBooks: the test starts it.)
 */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readHistoryListsTheBooksRead() throws Exception {
		File dir = tmp.newFolder("books");
		CloudDiskServer disk = CloudDiskServer.start(tmp.newFolder("disk"), 0);
		try {
			Config.PutString("pcs_server_url", disk.getAddress());
			ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
			ShelfBooks.add(dir, "白水", ShelfBooks.NO_GROUP);

			MainSlidingActivity main = AppRunner.startMain();
			FileSynHelper.getInstance().loginBaiduYun(main, true);
			// The server's files live under tmp's "disk" folder, so the records path is that
			// folder plus KYunRoot and the sync file name.
			File records = new File(tmp.getRoot(), "disk" + FileSynHelper.KYunRoot + "/.sync/readrecords.json");
			// The deadline is wall-clock time while each round idles 100 ms of looper time, so
			// work off the main looper also gets real time to finish.
			long deadline = System.currentTimeMillis() + 20000;
			while (!records.exists() && System.currentTimeMillis() < deadline)
				AppRunner.idle(100);
			assertTrue("the records did not reach the disk", records.exists());

			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyReadBooks.class);
			MyReadBooks history = Robolectric.buildActivity(MyReadBooks.class, intent).setup().get();
			ListView list = (ListView) history.findViewById(R.id.listview);
			deadline = System.currentTimeMillis() + 20000;
			while (list.getAdapter() == null && System.currentTimeMillis() < deadline)
				AppRunner.idle(100);
			assertNotNull("the history shows nothing", list.getAdapter());
			List<String> rows = ShelfListsBooksTest.texts(list);
			assertTrue(rows.toString(), rows.contains("青山") && rows.contains("白水"));
		} finally {
			disk.stop();
		}
	}
}
