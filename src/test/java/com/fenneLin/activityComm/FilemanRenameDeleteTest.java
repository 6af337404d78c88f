/*
 * Renames a file through the item menu's dialog. The dialog opens with the current name; an empty
 * name or a name already taken must keep it open and leave the file untouched, and a free name
 * closes it and renames the file on disk. Then it deletes the other file through the item menu and
 * the confirm dialog, waits for the list to shrink, and checks that the file is gone.
 */
package com.fenneLin.activityComm;

import com.fenneLin.AppRunner;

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

/** The item menu renames (refusing an empty or taken name) and deletes a file. */
@RunWith(RobolectricTestRunner.class)
public class FilemanRenameDeleteTest {
	/**
	 * Entry places in the item menu, counted as FilemanScreens.itemMenu counts them.
	 */
	static final int DELETE = 0;
	static final int RENAME = 3;

	@Test
	public void renamesAndDeletes() throws Exception {
		File dir = FilemanScreens.folder("books", "a.txt", "aaa", "b.txt", "bbb");
		final Fileman fileman = FilemanScreens.openFileman("books");

		FilemanScreens.itemMenu(fileman, "a.txt", RENAME);
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText name = (EditText) rename.findViewById(R.id.name_et);
		// The dialog opens filled with the file's current name.
		assertEquals("a.txt", name.getText().toString());
		name.setText("");
		rename.findViewById(R.id.action_tv).performClick();
		assertTrue(rename.isShowing());
		// A name that another file in the folder holds is refused, and a.txt keeps its name.
		name.setText("b.txt");
		rename.findViewById(R.id.action_tv).performClick();
		assertTrue(rename.isShowing());
		assertTrue(new File(dir, "a.txt").exists());
		name.setText("c.txt");
		rename.findViewById(R.id.action_tv).performClick();
		assertFalse(rename.isShowing());
		// c.txt stays in the row that a.txt had, ahead of b.txt. The list is updated in place, not
		// sorted again by name.
		assertEquals(Arrays.asList("c.txt", "b.txt"), FilemanScreens.names(fileman));
		assertTrue(new File(dir, "c.txt").exists());
		assertFalse(new File(dir, "a.txt").exists());

		FilemanScreens.itemMenu(fileman, "b.txt", DELETE);
		// The delete asks first; the confirm button carries it out.
		FilemanScreens.confirm();
		// The delete completes later, so the test waits until only one row is listed.
		FilemanScreens.waitFor(new AppRunner.Condition() {
			public boolean holds() {
				return FilemanScreens.names(fileman).size() == 1;
			}
		});
		assertEquals(Arrays.asList("c.txt"), FilemanScreens.names(fileman));
		assertFalse(new File(dir, "b.txt").exists());
	}
}
