/*
 * Shared helpers for the cloud tests. startDisk serves a fresh temporary folder through
 * CloudDiskServer and stores its address as the pcs_server_url setting. It keeps the server and
 * the folder in static fields, so tests can later seed or inspect files there. openCloudBooks
 * walks from the shelf's add-books entry, through the dialog it opens, to the cloud books
 * activity. The tests call startDisk before they start the main activity.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.clouddisk.CloudDiskServer;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The cloud disk stand-in on loopback over a folder of the test's, and the cloud screens. */
final class CloudScreens {
	static CloudDiskServer disk;
	static File folder;

	private CloudScreens() {
	}

	/** The disk, and the setting that points the program at it. */
	static CloudDiskServer startDisk() throws Exception {
		folder = Files.createTempDirectory("clouddisk").toFile();
		disk = CloudDiskServer.start(folder, 0);
		Config.PutString("pcs_server_url", disk.getAddress());
		return disk;
	}

	/** The shelf's "add books" entry, then "cloud books". */
	static Activity_BaiduYunSearch openCloudBooks() {
		BookShelfManager shelf = BookShelfManager.getInstance();
		// Scans the whole list and keeps the last index whose iFileTypeRaw is -2. If none matches,
		// -1 remains and the assertion fails with its message.
		int add = -1;
		for (int i = 0; i < shelf.allItems.size(); i++) {
			BookShelfItem item = shelf.allItems.get(i);
			if (item.iFileTypeRaw == -2)
				add = i;
		}
		assertTrue("no add-books entry on the shelf", add >= 0);
		// The index is passed as both position and id; the dialog shown after this click holds the
		// yunadd_tv entry clicked below.
		shelf.gridView.performItemClick(null, add, add);
		AppRunner.idle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.yunadd_tv).performClick();
		AppRunner.idle(500);
		// follow returns the activity that the click started, already set up.
		return AppRunner.follow(Activity_BaiduYunSearch.class);
	}
}
