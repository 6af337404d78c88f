/*
 * Puts two files and a subfolder in a folder, then copies a.txt through the item menu and pastes
 * it inside the subfolder. A copy must leave the original in place. It then goes back up, cuts
 * b.txt and pastes it into the same subfolder, and the file must leave its old place. The paste
 * bar is shown while a copy or cut is waiting, and it hides when the paste is done; the test waits
 * on that before checking the files on disk.
 */
package com.fenneLin.activityComm;

import com.fenneLin.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aerfa.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Copy in the item menu, then paste in another folder: the file is in both; cut moves it. */
@RunWith(RobolectricTestRunner.class)
public class FilemanCopyPasteTest {
	/**
	 * CUT and COPY are entry places in the item menu, as FilemanScreens.itemMenu counts them. UP
	 * is a position in the menu grid.
	 */
	static final int CUT = 1;
	static final int COPY = 2;
	static final int UP = 4;

	@Test
	public void copiesAndMovesAFile() throws Exception {
		File dir = FilemanScreens.folder("books", "a.txt", "aaa", "b.txt", "bbb");
		new File(dir, "sub").mkdir();
		final Fileman fileman = FilemanScreens.openFileman("books");
		// The paste bar is taken as the parent of the copy-paste button, so its visibility covers
		// both the copy and the cut buttons.
		final View pasteBar = (View) fileman.findViewById(R.id.docopy_tv).getParent();

		FilemanScreens.itemMenu(fileman, "a.txt", COPY);
		assertEquals(View.VISIBLE, pasteBar.getVisibility());
		FilemanScreens.tap(fileman, "sub");
		fileman.findViewById(R.id.docopy_tv).performClick();
		// The paste finishes on its own time, so the checks wait until the bar hides.
		FilemanScreens.waitFor(new AppRunner.Condition() {
			public boolean holds() {
				return pasteBar.getVisibility() == View.GONE;
			}
		});
		// After the paste, the list shows the subfolder's contents, which is only the copy.
		assertEquals(Arrays.asList("a.txt"), FilemanScreens.names(fileman));
		assertEquals("aaa", read(new File(dir, "sub/a.txt")));
		assertTrue(new File(dir, "a.txt").exists());

		// Goes back up to the books folder, so that b.txt can be found in the list.
		fileman.menuGrid.performItemClick(null, UP, 0);
		FilemanScreens.itemMenu(fileman, "b.txt", CUT);
		FilemanScreens.tap(fileman, "sub");
		fileman.findViewById(R.id.docut_tv).performClick();
		FilemanScreens.waitFor(new AppRunner.Condition() {
			public boolean holds() {
				return pasteBar.getVisibility() == View.GONE;
			}
		});
		// The subfolder now holds both files. The missing source file proves the cut moved b.txt
		// rather than copying it.
		assertEquals(Arrays.asList("a.txt", "b.txt"), FilemanScreens.names(fileman));
		assertFalse(new File(dir, "b.txt").exists());
	}

	/**
	 * Reads the whole file as UTF-8, the encoding FilemanScreens.write stores.
	 */
	static String read(File file) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
