/*
 * Builds small trees of files in a temporary folder and checks several rules through
 * BookInfoBuilder and its helpers. They cover how a folder is listed and sorted, how a paste meets
 * an existing name or a folder moved over its own parent, and what name search and book scan leave
 * in their static result fields. They also cover how PathUtils splits a path and how FileOps names
 * a new zip. Each static result is read right after the call that fills it.
 */
package com.fenneLin.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.BookFormats;
import com.fenneLin.theme.FileOps;
import com.fenneLin.theme.PathUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules under the file manager's jobs: sort by type, paste onto a taken name, search and scan, paths. */
@RunWith(RobolectricTestRunner.class)
public class BookInfoBuilderTest {
	/**
	 * A fresh folder for each test, deleted afterwards by the rule.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sortsByTypeThenNameWithFoldersMixedIn() throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, "b.txt"), "1");
		write(new File(dir, "A.TXT"), "1");
		write(new File(dir, "c.epub"), "1");
		new File(dir, "d").mkdir();
		BookInfoBuilder list = new BookInfoBuilder(dir.getAbsolutePath(), false);
		// Ascending, the folder d comes first, epub before txt, and within txt the names compare
		// without case, A.TXT before b.txt. Descending is the exact reverse with the folder last,
		// so folders are sorted among the files rather than kept on top.
		list.sort(1, 2, true);
		assertEquals(Arrays.asList("d", "c.epub", "A.TXT", "b.txt"), names(list));
		list.sort(1, 2, false);
		assertEquals(Arrays.asList("b.txt", "A.TXT", "c.epub", "d"), names(list));
	}

	@Test
	public void hiddenFilesOnlyWhenShown() throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, ".hidden"), "1");
		write(new File(dir, "seen"), "1");
		BookInfoBuilder list = new BookInfoBuilder(dir.getAbsolutePath(), false);
		// Without the switch, the name starting with a dot is left out of the listing.
		assertEquals(Arrays.asList("seen"), names(list));
		list.setShowHidden(true);
		// files is read after a sort, which brings in the hidden entry ahead of seen.
		list.sort(0, 0, true);
		assertEquals(Arrays.asList(".hidden", "seen"), names(list));
	}

	@Test
	public void pasteOntoATakenNameWaitsForOverwrite() throws Exception {
		File from = tmp.newFolder("from");
		File to = tmp.newFolder("to");
		write(new File(from, "a.txt"), "new");
		write(new File(to, "a.txt"), "old");
		AppUtils.copyToClipboard(new File(from, "a.txt").getAbsolutePath());
		// With the last flag false, a taken name returns 1 and nothing changes: the target keeps
		// its old text and the source stays.
		assertEquals(1, BookInfoBuilder.paste(to.getAbsolutePath(), false, false));
		assertEquals("old", read(new File(to, "a.txt")));
		assertTrue(new File(from, "a.txt").exists());
		// With the last flag true, the target is overwritten and 0 is returned; the source is gone
		// afterwards.
		assertEquals(0, BookInfoBuilder.paste(to.getAbsolutePath(), false, true));
		assertEquals("new", read(new File(to, "a.txt")));
		assertFalse(new File(from, "a.txt").exists());

		// a folder moved up over the folder of the same name that holds it is refused, not lost
		File inner = new File(tmp.newFolder("a"), "a");
		inner.mkdir();
		write(new File(inner, "x.txt"), "x");
		AppUtils.copyToClipboard(inner.getAbsolutePath());
		// The paste returns -1, and the file inside keeps its text.
		assertEquals(-1, BookInfoBuilder.paste(tmp.getRoot().getAbsolutePath(), false, true));
		assertEquals("x", read(new File(inner, "x.txt")));
	}

	@Test
	public void searchAndScanResults() throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, "Book.TXT"), "1");
		write(new File(dir, "book.jpg"), "1");
		new File(dir, "books").mkdir();
		write(new File(dir, "books/two.epub"), "1");
		write(new File(dir, ".book.txt"), "1");
		// 0 means found. The pattern is a regex on names: ^book also matches Book.TXT, so case is
		// ignored, and it matches the folder books and book.jpg as well, while .book.txt fails the
		// anchor.
		assertEquals(0, BookInfoBuilder.search(dir.getAbsolutePath(), "^book"));
		assertEquals(Arrays.asList("Book.TXT", "book.jpg", "books"), sortedNames(BookInfoBuilder.searchResults));
		// No match and a pattern that does not compile each have their own code.
		assertEquals(BookInfoBuilder.RESULT_NONE, BookInfoBuilder.search(dir.getAbsolutePath(), "nothing"));
		assertEquals(BookInfoBuilder.RESULT_BAD_PATTERN, BookInfoBuilder.search(dir.getAbsolutePath(), "(book"));

		// The scan goes into subfolders, since two.epub inside books is found; book.jpg is not,
		// and .book.txt is left out though it ends in .txt.
		assertEquals(0, BookInfoBuilder.scanBooks(dir.getAbsolutePath(), BookFormats.extensions[3]));
		assertEquals(Arrays.asList("Book.TXT", "two.epub"), sortedNames(BookInfoBuilder.scannedBooks));
		// scanFolderName is the name of the folder scanned, not its path.
		assertEquals(dir.getName(), BookInfoBuilder.scanFolderName);
	}

	@Test
	public void parentOfAFolderAndZipNames() throws Exception {
		// The parent keeps its trailing slash and the last name loses its own; the root has no
		// parent, so null.
		assertEquals(Arrays.asList("/sdcard/", "books"), Arrays.asList(PathUtils.splitPath("/sdcard/books/")));
		assertEquals(Arrays.asList("/", "sdcard"), Arrays.asList(PathUtils.splitPath("/sdcard/")));
		assertNull(PathUtils.splitPath("/"));

		File dir = tmp.getRoot();
		write(new File(dir, "a.txt"), "1");
		List<File> one = Collections.singletonList(new File(dir, "a.txt"));
		assertEquals("a.zip", FileOps.compressFiles(one, dir.getAbsolutePath()).getName());
		// a.zip now exists, so the second zip gets (1) before the extension.
		assertEquals("a(1).zip", FileOps.compressFiles(one, dir.getAbsolutePath()).getName());
	}

	/**
	 * Names in the list's current order, which the sort tests compare directly.
	 */
	static List<String> names(BookInfoBuilder list) {
		List<String> names = new ArrayList<String>();
		for (File f : list.files)
			names.add(f.getName());
		return names;
	}

	/**
	 * Sorted, since search and scan results have no fixed order.
	 */
	static List<String> sortedNames(List<File> files) {
		List<String> names = new ArrayList<String>();
		for (File f : files)
			names.add(f.getName());
		Collections.sort(names);
		return names;
	}

	/**
	 * The stream is closed in finally, even when the write throws.
	 */
	static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * The whole file, decoded as UTF-8.
	 */
	static String read(File file) throws IOException {
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
