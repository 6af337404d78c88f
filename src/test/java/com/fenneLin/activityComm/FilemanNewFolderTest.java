/*
 * Opens the new-folder dialog from the menu grid and tries three names that must be refused: an
 * empty name, the name of an existing folder, and the name of an existing file. The dialog must
 * stay open after each one, and the existing file must not turn into a folder. A fresh name then
 * closes the dialog, creates the folder on disk, and lists it among the folders ahead of the file.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.aerfa.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** The new-folder dialog refuses an empty name and a name that exists, and makes the folder. */
@RunWith(RobolectricTestRunner.class)
public class FilemanNewFolderTest {
	static final int NEW_FOLDER = 1;

	@Test
	public void makesAFolderWithANewName() throws Exception {
		File dir = FilemanScreens.folder("books", "a.txt", "aaa");
		new File(dir, "old").mkdir();
		Fileman fileman = FilemanScreens.openFileman("books");

		fileman.menuGrid.performItemClick(null, NEW_FOLDER, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.name_et);
		// Nothing has been typed, so this is the empty-name case.
		dialog.findViewById(R.id.action_tv).performClick();
		assertTrue(dialog.isShowing());
		name.setText("old");
		dialog.findViewById(R.id.action_tv).performClick();
		assertTrue(dialog.isShowing());
		// A name taken by a file is refused just as one taken by a folder is.
		name.setText("a.txt");
		dialog.findViewById(R.id.action_tv).performClick();
		assertTrue(dialog.isShowing());
		assertFalse(new File(dir, "a.txt").isDirectory());

		name.setText("new");
		dialog.findViewById(R.id.action_tv).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(new File(dir, "new").isDirectory());
		// Folders come first and are ordered by name, so new comes before old, and the file
		// follows them.
		assertEquals(Arrays.asList("new", "old", "a.txt"), FilemanScreens.names(fileman));
	}
}
