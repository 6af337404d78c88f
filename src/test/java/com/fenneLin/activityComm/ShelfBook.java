/*
 * Handles one plain-text book on the shelf. It writes the text to a temporary UTF-8 file and
 * records it through Config.AddReadRecord, as an import does. tap finds the book by record id in
 * the shelf's items, clicks it in the grid, and builds TextReader from the started intent. It then
 * waits for the book to load on its worker thread, and waitOpen also dismisses the reader's guide
 * screen. The static tap, touch and menuItem helpers then drive an open reader with synthetic
 * touches and its bottom menu.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A small .txt book written by the test, put on the shelf, and opened by tapping it there. */
final class ShelfBook {
	final long id;
	final File file;
	/** The reader the last tap opened. */
	ActivityController<TextReader> screen;

	ShelfBook(long id, File file) {
		this.id = id;
		this.file = file;
	}

	/** Chapters "第N章 题N" of paragraphs "（N.M）……", enough for several pages each. */
	static String chapters(int count, int paragraphs) {
		StringBuilder sb = new StringBuilder();
		for (int c = 1; c <= count; c++) {
			sb.append("第").append(c).append("章 题").append(c).append('\n');
			for (int p = 1; p <= paragraphs; p++)
				sb.append("（").append(c).append('.').append(p).append("）这是一段用来排版的正文，它有足够的长度来占满几行。\n");
		}
		return sb.toString();
	}

	/** Writes text as a UTF-8 .txt file and puts it on the shelf (Config, as an import does). */
	static ShelfBook put(String name, String text) throws IOException {
		File f = write(Files.createTempDirectory("shelfbook").toFile(), name, text);
		long id = shelve(f, name, ShelfBooks.NO_GROUP);
		assertTrue(id >= 0);
		return new ShelfBook(id, f);
	}

	static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name + ".txt");
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		return f;
	}

	/** Puts the file on the shelf in the group; returns its record id. */
	static long shelve(File f, String name, int groupId) {
		// Element 2 of the returned array is read as the record id; put asserts that it is not
		// negative.
		return Config.AddReadRecord(-1L, f.getAbsolutePath(), name, 2, 0.0D, null, null, false, false, 0, 0,
				groupId)[2];
	}

	/** Taps the book on the shelf and sets up the reader the tap started, once it has opened the book. */
	TextReader tap() {
		BookShelfManager shelf = BookShelfManager.getInstance();
		int pos = -1;
		// Scans the whole list and keeps the last match; a book that is missing fails with the
		// message below.
		for (int i = 0; i < shelf.allItems.size(); i++) {
			BookShelfItem item = shelf.allItems.get(i);
			if (item.iId == id)
				pos = i;
		}
		assertTrue("the book is not on the shelf", pos >= 0);
		shelf.gridView.performItemClick(null, pos, id);
		// the reader starts once a reader still open has gone
		AppRunner.idle(1000);
		Intent next = AppRunner.nextStarted();
		assertNotNull("no screen was started", next);
		assertEquals(TextReader.class.getName(), next.getComponent().getClassName());
		// The runner only records startActivity, so the reader is built from the intent and
		// brought up through setup.
		screen = Robolectric.buildActivity(TextReader.class, next).setup();
		AppRunner.idle(500);
		return waitOpen(screen.get());
	}

	/** Idles until the reader has opened its book (the open runs on a worker thread), 20 s at most. */
	static TextReader waitOpen(final TextReader reader) {
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				// isFinishing also ends the wait, for a reader that gave up on the book; the
				// pageView check after the wait then decides the outcome.
				return reader.loaded || reader.isFinishing();
			}
		});
		assertNotNull(reader.pageView);
		closeGuide();
		AppRunner.idle(100);
		return reader;
	}

	/** Whether the reader's guide showed at the last open (or start of reading aloud). */
	static boolean guideShown;

	/** Taps away the guide the reader shows over the page until it has been seen once. */
	static void closeGuide() {
		// peekNextStartedActivity leaves the intent in the queue, so a start that is not the guide
		// is still there for the caller.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		guideShown = next != null && next.getComponent() != null
				&& ReaderGuidance.class.getName().equals(next.getComponent().getClassName());
		if (guideShown)
			AppRunner.follow(ReaderGuidance.class).findViewById(R.id.naviIv).performClick();
	}

	/** A finger down and up at (x, y) of the view, as fractions of its size. */
	static void tap(View view, float fx, float fy) {
		// Example: fractions 0.5 and 0.5 on a 480 by 800 view give a tap at (240, 400).
		float x = view.getWidth() * fx, y = view.getHeight() * fy;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		AppRunner.idle(300);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Shows the reader's menu and taps the item of its lower grid that runs the channel. */
	static void menuItem(TextReader reader, int channel) {
		tap(reader.pageView, 0.5f, 0.5f);
		ChannelAdapter grid = (ChannelAdapter) reader.bottomMenuGrid.getAdapter();
		for (int i = 0; i < grid.getCount(); i++) {
			if (((DataMeta.ChannelItem) grid.getItem(i)).iId == channel) {
				// Position and id are both the index; the idle lets the channel's action run
				// before the test continues.
				reader.bottomMenuGrid.performItemClick(null, i, i);
				AppRunner.idle(500);
				return;
			}
		}
		throw new AssertionError("no menu item for channel " + channel);
	}
}
