/*
 * Shows one book's bookmarks and also provides the static storage helpers for the bookmark table.
 * onPageShown reloads the rows from the database, builds a new adapter and resets every check, so
 * turning edit mode on or off, or deleting, discards earlier checks. Rows are maps whose "content"
 * value is the BookmarkRecord and whose "check_type" value is a drawable id that also serves as
 * the checked state. Deleting removes the checked rows by database id and then asks the reader to
 * reload its bookmarks, so its marks match the table.
 */
package com.fenneLin.activityComm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.batchdownload.BookmarkRecord;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bookmarks of a book ("bookid" of the Intent, else the book open in the reader): a tap opens
 * one in the reader; in edit mode taps check bookmarks and the delete button removes the checked
 * ones. The bookmarks are stored in the bookmark table of BooksDatabase.
 */
public class BookmarkManager extends BaseActivity implements View.OnClickListener {
	/**
	 * While true, taps on a row's tail button toggle its check and the delete button is shown.
	 */
	boolean editMode;
	ListView listView;
	/**
	 * These are ARGB colours chosen once in onCreate from the night-mode setting. They are not
	 * updated if the mode changes while the page is open.
	 */
	int nameColor;
	int infoColor;
	Drawable chapterIcon;
	private long bookId = -1;
	/**
	 * Each map holds "content", the BookmarkRecord, and "check_type", which is either the
	 * unselected or the selected_pin drawable id.
	 */
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private TextView editButton;
	private TextView deleteButton;
	private TextView emptyView;

	// ------------------------------------------------------------------ storage

	private static SQLiteDatabase db(Context c) {
		// A writable handle is used for reads as well as for writes.
		return BooksDatabase.getInstance(c).getWritableDatabase();
	}

	/** Bookmarks of the book, in the order of their place. */
	static List<BookmarkRecord> loadBookmarks(Context c, long bookId) {
		List<BookmarkRecord> list = new ArrayList<BookmarkRecord>();
		Cursor cur = db(c).rawQuery("SELECT _id, chapter, chapter_offset, chapter_name, title, percent, time FROM "
				+ BooksDatabase.T_BOOKMARK + " WHERE record_id=? ORDER BY chapter, chapter_offset",
				new String[]{String.valueOf(bookId)});
		try {
			while (cur.moveToNext()) {
				// The chapter and offset read from the row are copied into chapterIndex and
				// chapterOffset, so both field pairs of the record agree.
				BookmarkRecord b = new BookmarkRecord(cur.getInt(1), cur.getInt(2));
				b.id = cur.getLong(0);
				b.bookId = bookId;
				b.chapterName = cur.getString(3);
				b.title = cur.getString(4);
				b.percent = cur.getDouble(5);
				b.time = cur.getString(6);
				b.chapterIndex = b.chapter;
				b.chapterOffset = b.offset;
				list.add(b);
			}
		} finally {
			cur.close();
		}
		return list;
	}

	/** Stores the bookmark; its row id. */
	static long addBookmark(Context c, BookmarkRecord b) {
		ContentValues cv = new ContentValues();
		cv.put("record_id", b.bookId);
		cv.put("chapter", b.chapter);
		cv.put("chapter_offset", b.offset);
		cv.put("chapter_name", b.chapterName);
		cv.put("title", b.title);
		cv.put("percent", b.percent);
		cv.put("time", b.time);
		// Returns the new row id, or -1 if SQLiteDatabase.insert fails.
		return db(c).insert(BooksDatabase.T_BOOKMARK, null, cv);
	}

	static void deleteBookmark(Context c, long id) {
		// Deletes by row id. An id that matches no row deletes nothing.
		db(c).delete(BooksDatabase.T_BOOKMARK, "_id=?", new String[]{String.valueOf(id)});
	}

	// ------------------------------------------------------------------ screen

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_manager);
		bookId = getIntent().getLongExtra("bookid", -1L);
		TextReader reader = TextReader.getInstance();
		// -1 means no "bookid" extra was given, so the book open in the reader is used. Without a
		// reader, the query looks up record_id -1.
		if (bookId < 0 && reader != null)
			bookId = reader.bookId;
		listView = (ListView) findViewById(R.id.listView);
		editButton = (TextView) findViewById(R.id.edit_tv);
		deleteButton = (TextView) findViewById(R.id.delete_tv);
		emptyView = (TextView) findViewById(R.id.empty_tv);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		boolean night = Config.ReaderSec.iNightmode;
		nameColor = night ? 0xFF9AA4AC : 0xFF333333;
		infoColor = night ? 0xFF6E7880 : 0xFF888888;
		chapterIcon = getResources().getDrawable(R.drawable.tool_content);
		// The icon is 14 dp square. For example, at density 2.0 it measures 28 by 28 pixels.
		int size = (int) (getResources().getDisplayMetrics().density * 14);
		chapterIcon.setBounds(0, 0, size, size);
		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
		onPageShown();
	}

	/** Reads the bookmarks again and shows them. */
	final void onPageShown() {
		items.clear();
		for (BookmarkRecord b : loadBookmarks(this, bookId)) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("content", b);
			// Every reload starts all rows unchecked.
			m.put("check_type", Integer.valueOf(R.drawable.unselected));
			items.add(m);
		}
		// A new adapter is created on every reload rather than the old one being notified.
		listView.setAdapter(new BookListAdapter3(new BookmarkItemHolder(this, this, items), R.layout.bookmark_listitem));
		emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
	}

	final void toggleBookmarkCheck(int pos) {
		if (pos < 0 || pos >= items.size())
			return;
		Map<String, Object> m = items.get(pos);
		// The stored drawable id is the check state itself. Toggling swaps it between selected_pin
		// and unselected.
		boolean checked = ((Integer) m.get("check_type")).intValue() == R.drawable.selected_pin;
		m.put("check_type", Integer.valueOf(checked ? R.drawable.unselected : R.drawable.selected_pin));
		((BookListAdapter3) listView.getAdapter()).notifyDataSetChanged();
	}

	/** The tail button of a row checks it in edit mode. */
	final void onTailButtonClick(int pos) {
		if (editMode)
			toggleBookmarkCheck(pos);
	}

	/** Opens the bookmark's place in the reader and closes the list. */
	final void openBookmark(int pos) {
		if (pos < 0 || pos >= items.size())
			return;
		BookmarkRecord b = (BookmarkRecord) items.get(pos).get("content");
		// The reader is found on the activity stack rather than through TextReader.getInstance().
		// With no reader, the page just closes.
		TextReader reader = (TextReader) ActivityStackManager.findActivity(TextReader.class);
		if (reader != null) {
			Bundle data = new Bundle();
			data.putInt("chapter", b.chapter);
			data.putInt("offset", b.offset);
			// The bookmark's chapter and offset are sent as the "chapter" and "offset" values of
			// command 105.
			reader.onCommand(105, data);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_iv) {
			finish();
		} else if (id == R.id.edit_tv) {
			editMode = !editMode;
			editButton.setText(editMode ? "完成" : "编辑");
			// Reloading resets all checks, so checks made before turning edit mode on or off are
			// dropped.
			onPageShown();
		} else if (id == R.id.delete_tv) {
			// Only rows still showing selected_pin are deleted, each one by its database id.
			for (Map<String, Object> m : items) {
				if (((Integer) m.get("check_type")).intValue() == R.drawable.selected_pin)
					deleteBookmark(this, ((BookmarkRecord) m.get("content")).id);
			}
			TextReader reader = TextReader.getInstance();
			// The reader reloads its bookmarks so its view matches the table after the delete.
			if (reader != null)
				reader.reloadBookmarks();
			onPageShown();
		}
	}
}
