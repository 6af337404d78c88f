/*
 * Opens a folder that holds two books, a .log file and a picture. It turns on selection from the
 * menu grid and selects one book and the .log file, then adds the selection to the shelf. Only the
 * .txt file must gain a read record, and the toast must count one book. Next, the item menu's own
 * entry is used on the second book, which adds it, and on the picture, which becomes the reading
 * background.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Selecting a .txt file in the file manager and adding the selection puts it on the shelf's database; the
 * item menu's entry of the file's own kind adds a book, or makes a picture the reading background.
 */
@RunWith(RobolectricTestRunner.class)
public class FilemanImportTest {
	/**
	 * SELECT is a position in the menu grid. ADD_TO_SHELF is a child index in the selection tools
	 * row. The two are equal only by the layouts.
	 */
	static final int SELECT = 2;
	static final int ADD_TO_SHELF = 2;
	/** The item menu's one entry of the file's kind, after the six entries every file has. */
	static final int OWN_ENTRY = 6;

	@Test
	public void importsTheSelectedBook() throws Exception {
		File dir = FilemanScreens.folder("books", "青山.txt", "第一章\n\n正文。\n", "notes.log", "x",
				"白水.txt", "第一章\n\n白水。\n", "bg.png", "x");
		File book = new File(dir, "青山.txt");
		Fileman fileman = FilemanScreens.openFileman("books");
		// No read record before the import, so the later check proves the import made it.
		assertFalse(Config.HasReadRecord(book.getAbsolutePath()));

		fileman.menuGrid.performItemClick(null, SELECT, 0);
		assertTrue(SelectionManager.isShowing());
		FilemanScreens.tap(fileman, "青山.txt");
		// The .log file is selected as well, so the import must skip files that are not books.
		FilemanScreens.tap(fileman, "notes.log");
		assertEquals(2, SelectionManager.getSelectedCount());
		SelectionManager.toolsLayout.getChildAt(ADD_TO_SHELF).performClick();

		assertTrue(Config.HasReadRecord(book.getAbsolutePath()));
		assertFalse(Config.HasReadRecord(new File(dir, "notes.log").getAbsolutePath()));
		// The toast counts the books added: 1 out of the 2 selected files.
		assertEquals("1", ShadowToast.getTextOfLatestToast().toString());
		// A selection bar that was never created counts as hidden.
		assertEquals(View.GONE, SelectionManager.bar == null ? View.GONE : SelectionManager.bar.getVisibility());

		// For a .txt file, the own entry adds the book and shows the success toast.
		FilemanScreens.itemMenu(fileman, "白水.txt", OWN_ENTRY);
		assertEquals("~添加成功~", ShadowToast.getTextOfLatestToast());
		assertTrue(Config.HasReadRecord(new File(dir, "白水.txt").getAbsolutePath()));
		// For a .png file, the same entry place stores the picture's full path as the reading
		// background.
		FilemanScreens.itemMenu(fileman, "bg.png", OWN_ENTRY);
		assertEquals(new File(dir, "bg.png").getAbsolutePath(), Config.ReaderSec.iReadBgImage);
	}
}
