/*
 * Helpers that walk the file manager the way a user does. They mount the storage card and fill a
 * folder, then go from the launcher through the shelf's add-book sheet into the file manager and
 * the folder. They also tap, long-press and menu-click rows by their shown name, and read the
 * names the list shows. Row lookups go through names, so every name-based action depends on the
 * list's adapter holding maps with a "name" key. After each action the looper is run for a while,
 * so that the screen has reacted before the caller checks it.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.entity.BookShelfItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The way to the file manager as the user takes it, and the reading of what it lists. */
final class FilemanScreens {
	/**
	 * Only static helpers; no instances.
	 */
	private FilemanScreens() {
	}

	/** A folder on the storage card (mounted), with the given files (name, then content). */
	static File folder(String name, String... files) throws IOException {
		mountCard();
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		assertTrue(dir.mkdirs());
		for (int i = 0; i + 1 < files.length; i += 2)
			write(new File(dir, files[i]), files[i + 1]);
		return dir;
	}

	/** The storage card is mounted (the program hears it as on a device). */
	static void mountCard() {
		// Sets the mounted state, then sends the mount broadcast so that the program's receivers
		// react as on a device. The idle lets the broadcast be delivered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
		AppRunner.idle(10);
	}

	/**
	 * Writes the text as UTF-8 and replaces any earlier content. The stream is closed even if the
	 * write throws.
	 */
	static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** The shelf's add-book entry, then the sheet's entry with the given id. */
	static void openAddBookSheet(int entryId) {
		BookShelfManager shelf = BookShelfManager.getInstance();
		int position = -1;
		for (int i = 0; i < shelf.allItems.size(); i++) {
			Object item = shelf.allItems.get(i);
			if (item instanceof BookShelfItem && ((BookShelfItem) item).iFileTypeRaw == -2)
				position = i;
		}
		assertTrue("no add-book entry on the shelf", position >= 0);
		shelf.gridView.performItemClick(null, position, 0);
		AppRunner.idle(100);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertNotNull(sheet);
		sheet.findViewById(entryId).performClick();
		AppRunner.idle(500);
	}

	/** Launcher, shelf, add-book sheet, file manager (at the storage card), then into the folder. */
	static Fileman openFileman(String folderName) {
		AppRunner.startMain();
		openAddBookSheet(R.id.fileman_tv);
		Fileman fileman = AppRunner.follow(Fileman.class);
		tap(fileman, folderName);
		return fileman;
	}

	/** Taps the row that shows the name (list positions count the list's header rows). */
	static void tap(Fileman fileman, String name) {
		int position = position(fileman, name) + fileman.fileListView.getHeaderViewsCount();
		fileman.fileListView.performItemClick(null, position, 0);
		AppRunner.idle(300);
	}

	/**
	 * Calls the long-click listener directly, with the same header offset as tap.
	 */
	static void longPress(Fileman fileman, String name) {
		int position = position(fileman, name) + fileman.fileListView.getHeaderViewsCount();
		fileman.fileListView.getOnItemLongClickListener().onItemLongClick(fileman.fileListView, null, position, 0);
		AppRunner.idle(100);
	}

	/**
	 * Fails with the listed names when the name is missing, so a wrong name shows what was there.
	 */
	static int position(Fileman fileman, String name) {
		List<String> names = names(fileman);
		int position = names.indexOf(name);
		assertTrue(name + " not in " + names, position >= 0);
		return position;
	}

	/** The names the list shows, in its order. */
	static List<String> names(Fileman fileman) {
		Adapter adapter = fileman.fileListView.getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add((String) ((Map<?, ?>) adapter.getItem(i)).get("name"));
		return names;
	}

	/** Long-presses the row and taps the item menu's entry at the place (counted over all rows from 0). */
	static void itemMenu(Fileman fileman, String name, int place) {
		longPress(fileman, name);
		ViewGroup panel = (ViewGroup) fileman.popupDialog.findViewById(android.R.id.content);
		List<View> entries = new ArrayList<View>();
		collectEntries(panel, entries);
		entries.get(place).performClick();
		AppRunner.idle(100);
	}

	/**
	 * Subclasses of TextView are collected as well. A ViewGroup is entered child by child, so the
	 * order matches the layout.
	 */
	static void collectEntries(View view, List<View> entries) {
		if (view instanceof TextView) {
			entries.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectEntries(((ViewGroup) view).getChildAt(i), entries);
		}
	}

	/** The latest dialog's confirm button. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		AppRunner.idle(300);
	}

	/** Runs the main looper until the condition holds (worker threads finish), at most 30 s. */
	static void waitFor(AppRunner.Condition condition) {
		AppRunner.until(condition);
		assertTrue("timed out", condition.holds());
	}

	/** Waits for the program (a worker thread) to start a screen, then follows it. */
	static <T extends Activity> T followWhenStarted(Class<T> screen) {
		waitFor(new AppRunner.Condition() {
			public boolean holds() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return AppRunner.follow(screen);
	}

}
