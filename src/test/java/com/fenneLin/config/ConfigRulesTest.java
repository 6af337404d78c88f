/*
 * Checks the settings store by reflection: every stored field of the four Config sections is set
 * to a new value, saved, changed again in memory and parsed back. Single keys written with PutInt
 * and PutString must survive the same parse and go on a full clear. It then checks the book
 * database: read records and their reading place across BooksDatabase.Destroy, groups and the
 * shelf as getAllBooks builds it, and deleting a group while keeping its books.
 */
package com.fenneLin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenneLin.batchdownload.BookmarkRecord;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The settings store and the shelf's database, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The sections whose fields storedFields collects for the round trip through Save and Parse.
	 */
	private static final Class<?>[] SECTIONS = {Config.ReaderSec.class, Config.SystemSec.class,
			Config.FilemanSec.class, Config.BookSec.class};

	/** Every stored field of the sections: public static, not final, not derived from another. */
	private static List<Field> storedFields() {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> section : SECTIONS) {
			for (Field f : section.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isPublic(m) && Modifier.isStatic(m) && !Modifier.isFinal(m)
						&& !f.getName().matches("iActivity(Open|Close).*"))
					fields.add(f);
			}
		}
		return fields;
	}

	/** A value other than the field's current one (and than the one before it, for step 2). */
	private static Object other(Field f, int step) throws Exception {
		// Handles boolean, int, float, String and int[]; a field of any other type reaches the
		// int[] cast and throws ClassCastException.
		Object v = f.get(null);
		Class<?> t = f.getType();
		if (t == boolean.class)
			return step % 2 == 1 ? !(Boolean) v : v;
		if (t == int.class)
			return (Integer) v + step;
		if (t == float.class)
			return (Float) v + step / 4f;
		if (t == String.class)
			return v + "/" + step;
		// The array is cloned, so the section's own array is changed only through set.
		int[] a = ((int[]) v).clone();
		for (int i = 0; i < a.length; i++)
			a[i] += step;
		return a;
	}

	private static void set(Field f, Object value) throws Exception {
		// An array is copied into the section's existing array rather than replacing it, so every
		// holder of that array sees the value; the copy takes the target's length.
		if (value instanceof int[]) {
			int[] target = (int[]) f.get(null);
			System.arraycopy((int[]) value, 0, target, 0, target.length);
		} else {
			f.set(null, value);
		}
	}

	@Test
	public void settingsSurviveANewParse() throws Exception {
		Map<Field, Object> saved = new HashMap<Field, Object>();
		for (Field f : storedFields()) {
			Object v = other(f, 1);
			set(f, v);
			saved.put(f, v);
		}
		// The keys are put after Save, so Parse below must keep them as well as the saved fields.
		Config.Save();
		Config.PutInt("lastupdateday", 17);
		Config.PutString("syspref_skin_type", "夜间模式");
		// the values in memory go astray; the file must bring back what was saved
		for (Field f : storedFields())
			set(f, other(f, 2));
		// Parse must bring back the saved values over the step-2 ones.
		Config.Parse();
		for (Map.Entry<Field, Object> e : saved.entrySet()) {
			Object now = e.getKey().get(null);
			if (now instanceof int[])
				assertEquals(e.getKey().getName(), java.util.Arrays.toString((int[]) e.getValue()),
						java.util.Arrays.toString((int[]) now));
			else
				assertEquals(e.getKey().getName(), e.getValue(), now);
		}
		assertEquals(17, Config.GetInt("lastupdateday", -1));
		assertEquals("夜间模式", Config.GetString("syspref_skin_type", ""));

		// restore to defaults: the keys go and the sections are back at their defaults
		Config.ClearPreferenceAll(true);
		assertFalse(Config.ContainKey("lastupdateday"));
		assertFalse("night mode is off by default", Config.ReaderSec.iNightmode);
	}

	@Test
	public void readRecordsAndGroupsStay() throws Exception {
		String alpha = tmp.newFile("alpha.txt").getAbsolutePath();
		String beta = tmp.newFile("beta.txt").getAbsolutePath();

		// For a new book, index 0 is -10 and index 2 is the new record's id, above 0.
		// Integer.MAX_VALUE as the last argument is the group of a loose book, the value betaLoose
		// checks below.
		long[] added = Config.AddReadRecord(-1L, alpha, "Alpha", 2, 0.0, "1K", null, false, false, 0, 0,
				Integer.MAX_VALUE);
		assertEquals(-10L, added[0]);
		assertTrue(added[2] > 0);
		// The same path again: index 0 and index 2 both give the existing record's id.
		long[] again = Config.AddReadRecord(-1L, alpha, "Alpha again", 2, 0.0, "1K", null, false, false, 0, 0,
				Integer.MAX_VALUE);
		assertEquals("already on the shelf: its record", added[2], again[0]);
		assertEquals(added[2], again[2]);

		int group = Config.AddBookshelf("Novels", true);
		assertTrue(group >= 0);
		// A group name already taken gives -1 instead of an id.
		assertEquals("a second group of the same name", -1, Config.AddBookshelf("Novels", true));
		assertEquals(-10L, Config.AddReadRecord(-1L, beta, "Beta", 2, 0.0, "1K", null, false, false, 0, 0, group)[0]);

		// the reader's place in the book is kept in its record
		BookmarkRecord place = new BookmarkRecord();
		place.chapterIndex = 3;
		place.chapterOffset = 120;
		place.encoding = "GBK";
		Config.UpdateReadRecord(added[2], place);

		// a new start opens the database afresh
		BooksDatabase.Destroy();
		BookmarkRecord read = new BookmarkRecord();
		Config.GetLastReadInfo(added[2], read);
		assertEquals(3, read.chapterIndex);
		assertEquals(120, read.chapterOffset);
		assertEquals("GBK", read.encoding);

		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		List<BookShelfItem> shelf = new ArrayList<BookShelfItem>();
		// getAllBooks fills both lists. shelf holds groups, with their books in iItems, next to
		// loose books, and it ends with the add entry of file type -2.
		Config.getAllBooks(books, shelf, null);
		BookShelfGroup novels = null;
		BookShelfItem alphaItem = null;
		for (BookShelfItem item : shelf) {
			if (item instanceof BookShelfGroup && ((BookShelfGroup) item).iGroupId == group)
				novels = (BookShelfGroup) item;
			if ("Alpha".equals(item.iName))
				alphaItem = item;
		}
		assertNotNull("the group is on the shelf", novels);
		assertEquals(1, novels.iItems.size());
		assertEquals("Beta", novels.iItems.get(0).iName);
		assertNotNull("a book outside groups is on the shelf itself", alphaItem);
		assertEquals(-2, shelf.get(shelf.size() - 1).iFileType);

		// deleting the group but keeping its books puts them back onto the shelf
		assertTrue(Config.DeleteBookshelfById(group, -1, true, false));
		Config.getAllBooks(books, shelf, null);
		boolean betaLoose = false;
		for (BookShelfItem item : shelf) {
			assertFalse(item instanceof BookShelfGroup && ((BookShelfGroup) item).iGroupId == group);
			betaLoose |= "Beta".equals(item.iName) && item.iGroupId == Integer.MAX_VALUE;
		}
		assertTrue(betaLoose);
		assertTrue(Config.HasReadRecord(beta));
	}
}
