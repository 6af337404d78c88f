/*
 * A reader caches one read-only SQLite database together with its path. queryCatalog reuses that
 * database while the same path is queried, and closes it and opens the new file when the path
 * changes. release closes the database and clears both fields.
 */
package com.fenneLin.misc;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the catalog of a UC browser novel (a .ucnovel file, an SQLite database whose novel_info
 * table describes the novel: novel_id, novel_name, ...). One reader may query several files in
 * turn; release closes the file it holds.
 */
public final class UcCatalogReader {
	private SQLiteDatabase database;
	private String databasePath;

	/**
	 * The novel_info row of the novel (its columns by name, e.g. "novel_name"), or null when the
	 * file holds no such novel or cannot be read.
	 */
	public static Map<String, Object> queryCatalog(UcCatalogReader reader, String catalogPath,
			String novelId) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = reader.open(catalogPath);
			// The id is bound as a parameter, so any string is matched literally.
			cursor = db.rawQuery("SELECT * FROM novel_info WHERE novel_id = ?",
					new String[] { novelId });
			if (!cursor.moveToFirst()) {
				return null;
			}
			Map<String, Object> info = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Every column is read with getString, so numeric columns come back as their text
				// form.
				info.put(cursor.getColumnName(i), cursor.getString(i));
			}
			return info;
		} catch (RuntimeException e) {
			// Open and query errors return null, just like a missing row.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void release(UcCatalogReader reader) {
		// A null reader, or one with nothing open, is ignored, so release can be called more than
		// once.
		if (reader != null && reader.database != null) {
			reader.database.close();
			reader.database = null;
			reader.databasePath = null;
		}
	}

	private SQLiteDatabase open(String path) {
		// Opens when nothing is cached or the path differs; the path must not be null.
		if (database == null || !path.equals(databasePath)) {
			// Closes the previous file first, so the reader holds only one file open.
			release(this);
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			databasePath = path;
		}
		return database;
	}
}
