/*
 * Sets a known state (one book with its read record and animation style 2), backs it up, then
 * changes every part of it. It then restores and restarts, checking that the old values return and
 * the later ones are gone. Backup and restore are started from settings rows; restore asks for a
 * choice and a confirmation, then starts the main screen again.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.theme.DeviceEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A backup holds the settings and the books database; restoring it (and restarting) brings both back. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void restoreBringsBackTheBackedUpState() throws Exception {
		// The card is mounted first because the backup is written under
		// DeviceEnvironment.externalPath.
		FilemanScreens.mountCard();
		File books = tmp.newFolder("books");
		long kept = ShelfBooks.add(books, "青山", ShelfBooks.NO_GROUP);
		SystemSetting settings = SettingsScreens.openSettings();
		chooseAnimation(settings, 2);

		settings.findViewById(R.id.title_data_backup).performClick();
		// The backup file is read back to check that it holds the books database and the shared
		// preferences file.
		File zip = new File(DeviceEnvironment.externalPath + "/.iBook_tmp123/backup/config.zip");
		List<String> entries = entries(zip);
		assertTrue(entries.toString(), entries.contains("databases/book.db"));
		assertTrue(entries.toString(), entries.contains("shared_prefs/com.fenneLin.activity_preferences.xml"));

		// after the backup: another animation, the day mode switch off, one book more, the first one gone
		chooseAnimation(settings, 0);
		settings.dayModeSwitch.performClick();
		File added = ShelfBooks.write(books, "白水");
		ShelfBooks.add(books, "白水", ShelfBooks.NO_GROUP);
		// Removing 青山's read record means its return after the restore shows that the database
		// came back.
		Config.DeleteReadRecord(kept, false);
		assertFalse(Config.HasReadRecord(new File(books, "青山.txt").getAbsolutePath()));

		settings.findViewById(R.id.title_data_restore).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.sysrestore_tv).performClick();
		FilemanScreens.confirm();
		AppRunner.idle(500);
		// The restore starts the main screen again; follow checks that screen and builds it.
		AppRunner.follow(MainSlidingActivity.class);

		// Animation 2 was chosen before the backup and 0 after it, so reading 2 shows the settings
		// were restored.
		assertEquals(2, Config.SystemSec.iActivityAnimStyle);
		assertTrue(Config.GetBoolean("syspref_autoswitchdaynightskin", true));
		assertTrue(Config.HasReadRecord(new File(books, "青山.txt").getAbsolutePath()));
		// 白水 was added after the backup, so its record must be gone.
		assertFalse(Config.HasReadRecord(added.getAbsolutePath()));
	}

	static void chooseAnimation(SystemSetting settings, int index) {
		// The first click opens the choices, which are the children of the view's second child.
		settings.pageSwitchView.performClick();
		((ViewGroup) settings.pageSwitchView.getChildAt(1)).getChildAt(index).performClick();
	}

	static List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<String>();
		ZipFile file = new ZipFile(zip);
		try {
			for (ZipEntry e : Collections.list(file.entries()))
				names.add(e.getName());
		} finally {
			// Closed in finally, so a failing read does not leave the zip open.
			file.close();
		}
		return names;
	}
}
