/*
 * Builds a folder of two .txt files, a .log file and a subfolder, with different sizes and
 * modification times, and opens it in the file manager. It then drives the sort dialog through
 * size order, descending order, time order and files first, checking the listed names after each
 * click. Because each click re-sorts the list at once, the steps build on one another. Finally,
 * the main screen's state save and a fresh Config.Parse must give back the last choices, which
 * proves the order is stored as a setting.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Bundle;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** The file manager lists a folder in the chosen order; the sort dialog changes and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class FilemanBrowseTest {

	@Test
	public void listsTheFolderInItsSortOrder() throws Exception {
		// Sizes in bytes: b.txt 10, a.txt 20, c.log 1, so size order differs from name order.
		File dir = FilemanScreens.folder("books", "b.txt", "bbbbbbbbbb", "a.txt", "aaaaaaaaaaaaaaaaaaaa", "c.log", "c");
		new File(dir, "zdir").mkdir();
		// Times in milliseconds: b.txt is the oldest, then a.txt, and c.log is the newest.
		new File(dir, "b.txt").setLastModified(1000000000000L);
		new File(dir, "a.txt").setLastModified(1100000000000L);
		new File(dir, "c.log").setLastModified(1200000000000L);

		Fileman fileman = FilemanScreens.openFileman("books");
		// by name, ascending, folders first
		assertEquals(Arrays.asList("zdir", "a.txt", "b.txt", "c.log"), FilemanScreens.names(fileman));

		// Position 6 of the menu grid is the entry that opens the sort dialog.
		fileman.menuGrid.performItemClick(null, 6, 0);
		Dialog sort = ShadowDialog.getLatestDialog();
		sort.findViewById(R.id.bysize_tv).performClick();
		// Ascending by size: c.log (1 byte), b.txt (10 bytes), a.txt (20 bytes). The folder still
		// leads.
		assertEquals(Arrays.asList("zdir", "c.log", "b.txt", "a.txt"), FilemanScreens.names(fileman));
		sort.findViewById(R.id.dessort_tv).performClick();
		// The same size order, reversed: a.txt (20) before b.txt (10) before c.log (1).
		assertEquals(Arrays.asList("zdir", "a.txt", "b.txt", "c.log"), FilemanScreens.names(fileman));
		sort.findViewById(R.id.bytime_tv).performClick();
		// Descending stays on, so the newest file leads: c.log, then a.txt, then b.txt.
		assertEquals(Arrays.asList("zdir", "c.log", "a.txt", "b.txt"), FilemanScreens.names(fileman));
		sort.findViewById(R.id.file_first_tv).performClick();
		// Files-first moves the folder after the files and keeps the time order among the files.
		assertEquals(Arrays.asList("c.log", "a.txt", "b.txt", "zdir"), FilemanScreens.names(fileman));

		// the order is a setting: it persists
		MainSlidingActivity.getInstance().onSaveInstanceState(new Bundle());
		// Rereads the stored settings, so the values below come from storage and not from the live
		// screen.
		Config.Parse();
		assertEquals(3, Config.FilemanSec.iSortType);
		assertEquals(false, Config.FilemanSec.iSortAscend);
		assertEquals(1, Config.FilemanSec.iFileFolderOrderType);
	}
}
