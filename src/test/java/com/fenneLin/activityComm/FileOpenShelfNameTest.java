/*
 * Writes a generated book into a folder, opens the file manager there and taps the file, waiting
 * for the reader screen that a worker thread starts. The reloaded shelf must then list the book
 * under its name without the .txt ending, and must have no entry under the full file name.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A book opened from the file list goes on the shelf under its name, as an import names it. */
@RunWith(RobolectricTestRunner.class)
public class FileOpenShelfNameTest {

	@Test
	public void openedFileIsShelvedWithoutItsExtension() throws Exception {
		FilemanScreens.folder("letters", "旧信.txt", ShelfBook.chapters(1, 30));
		Fileman fileman = FilemanScreens.openFileman("letters");
		FilemanScreens.tap(fileman, "旧信.txt");
		ShelfBook.waitOpen(FilemanScreens.followWhenStarted(TextReader.class));

		BookShelfManager shelf = BookShelfManager.getInstance();
		// Reloads so the lookups see the shelf as it was stored after the reader opened the book.
		shelf.reload();
		assertNotNull(ShelfBooks.item(shelf, "旧信"));
		// A position of -1 means no entry carries the name with its extension.
		assertEquals(-1, ShelfBooks.position(shelf, "旧信.txt"));
	}
}
