/*
 * Loads all of a book's remarks into memory once, in the constructor, and answers lookups from
 * that list. New remarks and deletions reach the database at once; colour and note changes only
 * mark a remark dirty until save writes them. The page colours are read straight from
 * Config.ReaderSec.
 */
package com.fenneLin.activityComm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenneLin.batchdownload.RemarkInfo;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader keeps of the open book besides its place: the remarks (stored in the remark
 * table of BooksDatabase) and the page colours.
 */
final class ReaderData {
	/** The remark colours, by colour index. */
	static final int[] REMARK_COLORS = {0xFFFFD54F, 0xFF81C784, 0xFF64B5F6, 0xFFF06292, 0xFFBA68C8};

	final long bookId;
	final String bookName;
	final List<RemarkInfo> remarks = new ArrayList<RemarkInfo>();
	private final Context context;

	ReaderData(Context context, long bookId, String bookName) {
		// The application context is kept, so the object does not hold on to an activity.
		this.context = context.getApplicationContext();
		this.bookId = bookId;
		this.bookName = bookName == null ? "" : bookName;
		load();
	}

	private SQLiteDatabase db() {
		return BooksDatabase.getInstance(context).getWritableDatabase();
	}

	private void load() {
		remarks.clear();
		// The book id is bound as a string argument; rows come sorted by chapter, then by start
		// offset.
		Cursor c = db().rawQuery("SELECT _id, chapter, start_offset, end_offset, content, note, color, time FROM "
				+ BooksDatabase.T_REMARK + " WHERE record_id=? ORDER BY chapter, start_offset",
				new String[]{String.valueOf(bookId)});
		try {
			while (c.moveToNext()) {
				RemarkInfo r = new RemarkInfo();
				r.id = c.getLong(0);
				r.bookId = bookId;
				r.chapter = c.getInt(1);
				r.start = c.getInt(2);
				r.end = c.getInt(3);
				r.content = c.getString(4);
				r.note = c.getString(5);
				r.colorIndex = c.getInt(6);
				r.time = c.getLong(7);
				remarks.add(r);
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			c.close();
		}
	}

	/** Remarks of the chapter, in the order of their start. */
	List<RemarkInfo> remarksOf(int chapter) {
		// Filters the in-memory list and keeps its order: loaded remarks as the query sorted them,
		// with added ones appended after.
		List<RemarkInfo> list = new ArrayList<RemarkInfo>();
		for (RemarkInfo r : remarks) {
			if (r.chapter == chapter)
				list.add(r);
		}
		return list;
	}

	RemarkInfo find(long id) {
		for (RemarkInfo r : remarks) {
			if (r.id == id)
				return r;
		}
		return null;
	}

	/** Remark of the chapter that covers the offset, or null. */
	RemarkInfo remarkAt(int chapter, int offset) {
		// Returns the first remark whose half-open range [start, end) holds offset; for example, a
		// remark over 10 to 15 matches 14 but not 15.
		for (RemarkInfo r : remarks) {
			if (r.chapter == chapter && offset >= r.start && offset < r.end)
				return r;
		}
		return null;
	}

	/** Stores a new remark in the default colour. */
	RemarkInfo addRemark(int chapter, int start, int end, String content) {
		RemarkInfo r = new RemarkInfo();
		r.bookId = bookId;
		r.chapter = chapter;
		r.start = start;
		r.end = end;
		r.content = content;
		// A new remark takes the configured default colour index, and its row starts with an empty
		// note.
		r.colorIndex = Config.ReaderSec.iDefaultRemarkColor;
		r.time = System.currentTimeMillis();
		ContentValues cv = new ContentValues();
		cv.put("record_id", bookId);
		cv.put("book_name", bookName);
		cv.put("content", content);
		cv.put("note", "");
		cv.put("time", r.time);
		cv.put("chapter", chapter);
		cv.put("start_offset", start);
		cv.put("end_offset", end);
		cv.put("color", r.colorIndex);
		// The row id from insert becomes the remark's id, which find, delete and save use; insert
		// gives -1 when the row is not written.
		r.id = db().insert(BooksDatabase.T_REMARK, null, cv);
		remarks.add(r);
		return r;
	}

	void setColor(long id, int colorIndex) {
		RemarkInfo r = find(id);
		if (r != null) {
			r.colorIndex = colorIndex;
			// Only marked here; nothing reaches the database until save.
			r.dirty = true;
		}
	}

	void saveNote(long id, String note) {
		RemarkInfo r = find(id);
		if (r != null) {
			r.note = note;
			r.dirty = true;
		}
	}

	void delete(long id) {
		RemarkInfo r = find(id);
		if (r != null) {
			remarks.remove(r);
			// Unlike colour and note changes, a deletion is written at once.
			db().delete(BooksDatabase.T_REMARK, "_id=?", new String[]{String.valueOf(id)});
		}
	}

	/** Writes the changed remarks. */
	void save() {
		for (RemarkInfo r : remarks) {
			if (!r.dirty)
				continue;
			ContentValues cv = new ContentValues();
			cv.put("note", r.note);
			cv.put("color", r.colorIndex);
			db().update(BooksDatabase.T_REMARK, cv, "_id=?", new String[]{String.valueOf(r.id)});
			// The flag is cleared after each update, so a second save writes nothing.
			r.dirty = false;
		}
	}

	int dayFontColor() {
		return Config.ReaderSec.iDayTextColor;
	}

	int nightFontColor() {
		return Config.ReaderSec.iNightTextColor;
	}
}
