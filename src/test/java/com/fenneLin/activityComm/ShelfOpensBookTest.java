/*
 * Shelves two books, deletes the file of one, and taps each in the shelf's list. Tapping the
 * missing one must bring up a dialog whose confirm button removes it from the shelf items and from
 * the read records, while the other book stays. Tapping the present one must start TextReader with
 * its record id as uniqueid and its path as filename.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A tap on a book opens it in the reader; a tap on a book whose file is gone offers to take it
 * off the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfOpensBookTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tapOpensTheBookOrOffersToRemoveAMissingOne() throws Exception {
		File dir = tmp.getRoot();
		long id = ShelfBooks.add(dir, "青山", ShelfBooks.NO_GROUP);
		ShelfBooks.add(dir, "白水", ShelfBooks.NO_GROUP);
		// The record stays while its file is gone, which is the case the first tap tests.
		assertTrue(new File(dir, "白水.txt").delete());

		AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();

		tap(shelf, "白水");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.confirm_tv).performClick();
		AppRunner.idle(1000);
		assertEquals(-1, position(shelf, "白水"));
		assertFalse(Config.HasReadRecord(new File(dir, "白水.txt").getAbsolutePath()));
		assertTrue(Config.HasReadRecord(new File(dir, "青山.txt").getAbsolutePath()));

		tap(shelf, "青山");
		Intent reader = AppRunner.nextStarted();
		assertNotNull("the reader was not started", reader);
		assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
		assertEquals(id, reader.getExtras().getLong("uniqueid"));
		assertEquals(new File(dir, "青山.txt").getAbsolutePath(), reader.getExtras().getString("filename"));
	}

	static int position(BookShelfManager shelf, String name) {
		for (int i = 0; i < shelf.allItems.size(); i++) {
			BookShelfItem item = shelf.allItems.get(i);
			if (name.equals(item.iName))
				return i;
		}
		return -1;
	}

	static void tap(BookShelfManager shelf, String name) {
		ListView list = shelf.listView;
		int i = position(shelf, name);
		assertTrue(name + " is not on the shelf", i >= 0);
		// The row view is built through the adapter because performItemClick only passes it to the
		// listener; position and id are both the index.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		AppRunner.idle(1000);
	}
}
