package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class BookDbFileFilterTest {

	@Test
	public void backupTakesTheDatabaseAndItsJournal() {
		BookDbFileFilter filter = new BookDbFileFilter();
		File dir = new File(".");
		assertTrue(filter.accept(dir, "book.db"));
		assertTrue(filter.accept(dir, "book.db-journal"));
		assertFalse(filter.accept(dir, "settings.xml"));
	}
}
