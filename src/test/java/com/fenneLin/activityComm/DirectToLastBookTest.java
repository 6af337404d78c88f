/*
 * Writes a one-chapter text file and records it as read under a shelf name that differs from its
 * file name. It turns on iDirectToRead, saves, and stores the version code under
 * sys_newversion_func. With permissions granted, the Splash activity is built and 3 s of looper
 * time pass. The reader it leads to must carry the file path as its filename extra and show the
 * shelf name as both book name and title.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import com.fenneLin.AppRunner;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * With "open the last book at start" on, the launcher opens the book read last in the reader,
 * under the name it has on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectToLastBookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void launcherOpensTheLastBookUnderItsShelfName() throws Exception {
		AppRunner.mountStorage();
		File book = folder.newFile("d1.txt");
		FileOutputStream out = new FileOutputStream(book);
		out.write("第一章 雪夜\n正文\n".getBytes("UTF-8"));
		out.close();
		// The record gives the file the name 雪夜行舟, unlike d1, so the assertions can tell the shelf
		// name from the file name.
		Config.AddReadRecord(-1, book.getAbsolutePath(), "雪夜行舟", 2, 0.0, "", null, false, false, 0, 0,
				Integer.MAX_VALUE);
		Config.ReaderSec.iDirectToRead = true;
		// Saved before Splash is built, so the flag is stored when the launch runs.
		Config.Save();
		// not the first start of this version
		Config.PutInt("sys_newversion_func", MyApplication.versionCode);

		AppRunner.grantPermissions();
		Robolectric.buildActivity(Splash.class).setup();
		// The activity that follow finds must be the reader, or the test fails.
		AppRunner.idle(3000);
		// the title is shown once the book has opened (on a worker thread)
		TextReader reader = ShelfBook.waitOpen(AppRunner.follow(TextReader.class));
		assertEquals(book.getAbsolutePath(), reader.getIntent().getStringExtra("filename"));
		assertEquals("雪夜行舟", reader.bookName);
		assertEquals("雪夜行舟", reader.titleText.getText().toString());
	}
}
