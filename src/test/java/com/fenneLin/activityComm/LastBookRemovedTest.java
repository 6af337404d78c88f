/*
 * Sets up a start whose last book is missing. It writes a book to a temporary folder, records it
 * as last read, turns on direct-to-read, marks this version as already started and grants
 * permissions. Only then does it delete the file and build Splash. After the splash's wait, it
 * expects the "removed" toast and a start of MainSlidingActivity.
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * With "open the last book at start" on, a start whose last book file is gone says so and shows the
 * main screen (DirectToLastBookTest opens one that is there).
 */
@RunWith(RobolectricTestRunner.class)
public class LastBookRemovedTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void removedLastBookGivesTheMainScreen() throws Exception {
		File book = folder.newFile("昨夜的书.txt");
		FileOutputStream out = new FileOutputStream(book);
		out.write("第一章\n正文\n".getBytes("UTF-8"));
		out.close();
		// The record holds the file's absolute path, and the file is deleted only after this, so
		// the recorded last book points at a path that no longer exists.
		Config.AddReadRecord(-1, book.getAbsolutePath(), null, 2, 0.0, "", null, false, false, 0, 0, Integer.MAX_VALUE);
		Config.ReaderSec.iDirectToRead = true;
		// not the first start of this version
		Config.PutInt("sys_newversion_func", MyApplication.versionCode);
		AppRunner.grantPermissions();
		book.delete();
		Robolectric.buildActivity(Splash.class).setup();
		// Three seconds of idling let the splash finish its delayed check and raise the toast
		// before it is read.
		AppRunner.idle(3000);
		assertEquals("最后阅读书籍已被移除", ShadowToast.getTextOfLatestToast());
		AppRunner.follow(MainSlidingActivity.class);
	}
}
