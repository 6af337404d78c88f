/*
 * Writes three books into a temporary storage folder and opens the local library through
 * MyBooksImportTest's helpers. A long press on one row must act on that row's book, as the name
 * prefilled in the rename dialog shows. In selection mode two taps then pick two rows, and the
 * tool bar's second button plus a confirm imports them. The read records show that only the tapped
 * books were imported.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** In the local library a long press or a tap acts on the book of that row; the picked books are imported. */
@RunWith(RobolectricTestRunner.class)
public class MyBooksPickTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tappedRowsAreTheOnesPickedAndImported() throws Exception {
		final File sd = tmp.newFolder("sd");
		for (String name : new String[]{"青山", "白水", "明月"})
			ShelfBooks.write(sd, name);
		MyBooksActivity library = MyBooksImportTest.openLibrary(sd);
		// Waits until the scan has listed the books; row reads its positions from the same list
		// the scan filled.
		MyBooksImportTest.rowsWhenListed(library, 3);

		// Positions from row include the header rows, so the listener gets the position a real
		// press would give.
		library.listView.getOnItemLongClickListener().onItemLongClick(library.listView, null, MyBooksImportTest.row(library, "白水.txt"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.rename_tv).performClick();
		assertEquals("白水.txt", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_entry)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// This click enters selection mode: the counter reads 已选0/3 right after it.
		library.scanAgainView.performClick();
		assertEquals("已选0/3", SelectionManager.countView.getText().toString());
		library.listView.performItemClick(null, MyBooksImportTest.row(library, "青山.txt"), 0);
		library.listView.performItemClick(null, MyBooksImportTest.row(library, "明月.txt"), 0);
		assertEquals("已选2/3", SelectionManager.countView.getText().toString());
		SelectionManager.toolsLayout.getChildAt(1).performClick();
		FilemanScreens.confirm();
		// The import runs in the background; 青山's read record appearing shows it finished before
		// the toast is checked.
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return Config.HasReadRecord(new File(sd, "青山.txt").getAbsolutePath());
			}
		});
		assertEquals("共导入(2)本书籍", ShadowToast.getTextOfLatestToast());
		assertTrue(Config.HasReadRecord(new File(sd, "明月.txt").getAbsolutePath()));
		// 白水 was only long-pressed, never selected, so it has no read record.
		assertFalse(Config.HasReadRecord(new File(sd, "白水.txt").getAbsolutePath()));
	}

}
