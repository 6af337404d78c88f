/*
 * Seeds the disk's readrecords.json with one record, starts the app with one new book on the
 * shelf, and opens the cloud books screen to sign in; the file must then hold both records, with
 * the new one unfinished. Reading the new book and leaving it must mark it finished in the file.
 * The history screen opened from the web menu must then list both names, newest first. read and
 * finished inspect the file directly: read gives an empty string when the file can't be read, and
 * finished gives false when the JSON can't be parsed or the name is absent.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.entity.BookReadedRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Signing in to the cloud disk merges the shelf's reading records into those kept there (from
 * another phone), and so does the reader's saving of a record while signed in; the reading records
 * screen brings the merged ones back down.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadRecordsSyncTest {

	@Test
	public void recordsSyncUpAndDown() throws Exception {
		CloudScreens.startDisk();
		final File records = new File(CloudScreens.folder, FileSynHelper.KYunRoot + "/.sync/readrecords.json");
		records.getParentFile().mkdirs();
		// The seeded record has an iFinishTime of 0, which finished() counts as not finished.
		Files.write(records.toPath(), "[{\"iBookName\":\"旧书\",\"iCategory\":\"\",\"iStartTime\":1600000000000,\"iFinishTime\":0}]"
				.getBytes(StandardCharsets.UTF_8));
		AppRunner.startServer();
		AppRunner.mountStorage();
		ShelfBook book = ShelfBook.put("新书", "第一章\n新的开始。\n");
		MainSlidingActivity main = AppRunner.startMain();

		CloudScreens.openCloudBooks();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return read(records).contains("新书");
			}
		});
		String up = read(records);
		// The merged file must keep the old record and add the new one, with the new one not yet
		// finished.
		assertTrue(up, up.contains("新书") && up.contains("旧书") && !finished(up, "新书"));

		// the book read to its end while signed in: the disk has it finished
		book.tap().onBackPressed();
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return finished(read(records), "新书");
			}
		});
		assertTrue(read(records), finished(read(records), "新书"));

		WebMenu.tap(WebMenu.openMenu(main), "阅读记录");
		MyReadBooks history = AppRunner.follow(MyReadBooks.class);
		final ListView list = (ListView) history.findViewById(R.id.listview);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		// Only items that are BookReadedRecord are taken, so any other rows the adapter holds are
		// skipped.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof BookReadedRecord)
				names.add(((BookReadedRecord) adapter.getItem(i)).iBookName);
		assertEquals("newest first", java.util.Arrays.asList("新书", "旧书"), names);
	}

	/**
	 * Returns whether the first record with this name has an iFinishTime above 0; an unparsable
	 * string or a missing name gives false, which the waits above treat as not yet.
	 */
	private static boolean finished(String records, String name) {
		try {
			JSONArray list = new JSONArray(records);
			for (int i = 0; i < list.length(); i++)
				if (name.equals(list.getJSONObject(i).getString("iBookName")))
					return list.getJSONObject(i).getLong("iFinishTime") > 0;
		} catch (JSONException e) {
		}
		return false;
	}

	private static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			// A missing or unreadable file gives an empty string, so the waits keep polling
			// instead of throwing.
			return "";
		}
	}
}
