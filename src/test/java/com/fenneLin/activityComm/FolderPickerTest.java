/*
 * From the shelf's add-book sheet it opens the local-scan screen and waits for the state the scan
 * starts in to pass. The path button then opens the folder picker. In the picker it enters a
 * folder, whose list is the back entry followed by its subfolders only. It goes back up and in
 * again, and long-presses a subfolder to choose it, which finishes the picker with an OK result.
 * Robolectric does not pass the result back on its own, so the test hands the picker's result to
 * the scan screen itself and checks that the chosen path is stored as the scan's starting folder.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.books.BookManager2;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The folder picker of the book scan walks the folders and gives the chosen one back. */
@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {

	@Test
	public void picksTheScanFolder() throws Exception {
		File dir = FilemanScreens.folder("books", "a.txt", "aaa");
		new File(dir, "new").mkdir();
		new File(dir, "old").mkdir();
		AppRunner.startMain();
		FilemanScreens.openAddBookSheet(R.id.localadd_tv);
		MyBooksActivity books = AppRunner.follow(MyBooksActivity.class);
		// Waits until BookManager2.scanState is no longer 1 before the screen is used.
		FilemanScreens.waitFor(new AppRunner.Condition() {
			public boolean holds() {
				return BookManager2.scanState != 1;
			}
		});

		books.findViewById(R.id.set_path).performClick();
		// Keeps the starting intent, because receiveResult needs it to match the result to its
		// request.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		FilePathSelect picker = AppRunner.follow(FilePathSelect.class);
		tap(picker, "books");
		String back = picker.getString(R.string.touchback);
		// The back entry leads, and only folders are listed, so a.txt does not appear.
		assertEquals(Arrays.asList(back, "new", "old"), names(picker));
		tap(picker, back);
		assertTrue(names(picker).contains("books"));
		tap(picker, "books");
		// The picker's path keeps a trailing slash.
		assertEquals(dir.getAbsolutePath() + "/", picker.currentPath);
		// A long press chooses the folder. dirItems has no header rows, so its index is also the
		// list position.
		picker.listView.getOnItemLongClickListener().onItemLongClick(picker.listView, null, names(picker).indexOf("old"), 0);
		assertTrue(picker.isFinishing());

		ShadowActivity shadow = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// Passes the picker's result code and intent to the scan screen by hand.
		shadowOf(books).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		// The chosen folder is stored with a trailing slash.
		assertEquals(dir.getAbsolutePath() + "/old/", Config.SystemSec.iBeginSearchPath);
	}

	/**
	 * Taps by name using the row's index in dirItems, then gives the picker 100 ms to load the
	 * next folder.
	 */
	static void tap(FilePathSelect picker, String name) {
		picker.listView.performItemClick(null, names(picker).indexOf(name), 0);
		AppRunner.idle(100);
	}

	static List<String> names(FilePathSelect picker) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> item : picker.dirItems)
			names.add((String) item.get("name"));
		return names;
	}
}
