/*
 * Lays out a fake storage tree in a temporary folder: two books at its root, one in the subfolder
 * 武侠, and a .doc file. It points the library's scan path at that folder through Config and opens
 * MyBooksActivity from the shelf's 添加书籍 dialog. The test waits until the scan lists the text files
 * and not the .doc, then runs the smart import and waits until a group named after each folder is
 * on the shelf. openLibrary, row and rowsWhenListed are reused by MyBooksPickTest; they need the
 * scan path set and parsed before the main screen starts.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListAdapter;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The shelf's add-book entry opens the local library: it lists the book files that a scan of the
 * storage found; the smart import scans again and puts them on the shelf, a group per folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBooksImportTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void libraryListsTheBookFilesAndImportsThem() throws Exception {
		File sd = tmp.newFolder("sd");
		File wuxia = new File(sd, "武侠");
		assertTrue(wuxia.mkdir());
		ShelfBooks.write(sd, "青山");
		ShelfBooks.write(sd, "白水");
		ShelfBooks.write(wuxia, "明月");
		// An empty file that is not a book: it must stay out of both the listed rows and the read
		// records.
		new FileOutputStream(new File(sd, "notes.doc")).close();
		MyBooksActivity library = openLibrary(sd);
		BookShelfManager shelf = BookShelfManager.getInstance();

		List<String> rows = rowsWhenListed(library, 3);
		assertTrue(rows.toString(), rows.containsAll(Arrays.asList("青山.txt", "白水.txt", "明月.txt")));
		assertFalse(rows.toString(), rows.contains("notes.doc"));
		// Listing a file records nothing; only the import does.
		assertFalse(Config.HasReadRecord(new File(sd, "青山.txt").getAbsolutePath()));

		// smart import of every size, each folder's books in a group of its name
		library.smartImportView.performClick();
		Dialog smart = ShadowDialog.getLatestDialog();
		// The third group's first option is the every-size choice named in the comment above; the
		// search button then starts the scan.
		smart.findViewById(R.id.group_3_item1_tv).performClick();
		smart.findViewById(R.id.smart_search_tv).performClick();
		// Polls by wall clock for up to 20 seconds, since the import runs in the background; the
		// folder group appearing on the shelf is the sign that it finished.
		long deadline = System.currentTimeMillis() + 20000;
		while (ShelfBooks.item(shelf, "武侠") == null && System.currentTimeMillis() < deadline)
			AppRunner.idle(100);
		BookShelfGroup folder = (BookShelfGroup) ShelfBooks.item(shelf, "武侠");
		assertNotNull("no group of the folder on the shelf", folder);
		assertEquals(Arrays.asList("明月"), MoveToGroupTest.names(folder));
		// The root folder's books go into a group named after that folder itself, sd.
		BookShelfGroup root = (BookShelfGroup) ShelfBooks.item(shelf, "sd");
		assertNotNull(root);
		assertTrue(MoveToGroupTest.names(root).containsAll(Arrays.asList("青山", "白水")));
		assertTrue(Config.HasReadRecord(new File(wuxia, "明月.txt").getAbsolutePath()));
		assertFalse(Config.HasReadRecord(new File(sd, "notes.doc").getAbsolutePath()));
	}

	/** The scan folder set as the library's path picker sets it, then launcher, shelf, 添加书籍, 本地导入. */
	static MyBooksActivity openLibrary(File sd) {
		// The path is stored with a trailing slash, and Config.Parse reloads the settings before
		// the main screen reads them.
		Config.PutString("sys_beginsearchpath", sd.getAbsolutePath() + "/");
		Config.Parse();
		AppRunner.startMain();
		ShelfOpensBookTest.tap(BookShelfManager.getInstance(), "添加书籍");
		ShadowDialog.getLatestDialog().findViewById(R.id.localadd_tv).performClick();
		AppRunner.idle(500);
		return AppRunner.follow(MyBooksActivity.class);
	}

	/** The list position of the book's row (after the list's header rows). */
	static int row(MyBooksActivity library, String name) {
		// Which list holds the rows depends on the sort mode: byLetter selects letterList,
		// otherwise folderList.
		List<Map<String, Object>> list = library.byLetter ? library.letterList : library.folderList;
		for (int i = 0; i < list.size(); i++) {
			// Boolean.FALSE.equals skips folder rows and also rows without an is_dir entry, so
			// only book files match; the header count turns the index into a list position.
			if (name.equals(list.get(i).get("name")) && Boolean.FALSE.equals(list.get(i).get("is_dir")))
				return i + library.listView.getHeaderViewsCount();
		}
		throw new AssertionError(name + " not listed");
	}

	/** The texts of the library's rows once at least count book files are listed. */
	static List<String> rowsWhenListed(MyBooksActivity library, int count) {
		long deadline = System.currentTimeMillis() + 20000;
		List<String> rows = new ArrayList<String>();
		while (System.currentTimeMillis() < deadline) {
			AppRunner.idle(100);
			ListAdapter adapter = library.listView.getWrappedAdapter();
			// Strictly more than count rows must be present before the texts are collected, once;
			// on timeout the list stays empty, so the caller's checks fail.
			if (adapter != null && adapter.getCount() > count) {
				rows.clear();
				for (int i = 0; i < adapter.getCount(); i++)
					ShelfListsBooksTest.collect(adapter.getView(i, null, library.listView), rows);
				break;
			}
		}
		return rows;
	}
}
