/*
 * Lists the stored remarks of one book, ordered by chapter and then by start offset. A tap opens
 * the reader at that remark's place and closes the page. Each remark's position is kept in a
 * separate list that runs parallel to the displayed rows, so the two are always cleared and filled
 * together.
 */
package com.fenneLin.activityComm;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.BooksDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The remarks page of the reader's contents screen: the remarks of the book ("bookid", else the
 * book open in the reader) in the order of their place; a tap opens the reader at the remark.
 */
public class BookRemarkManager extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Entry i holds {chapter, start_offset} for row i, so it must stay in step with rows.
	 */
	private final List<int[]> places = new ArrayList<int[]>();
	private ArrayAdapter<String> rows;
	private long bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_contents_page);
		// -1 means the extra is absent. In that case the book open in the reader is used, if there
		// is a reader.
		bookId = getIntent().getLongExtra("bookid", -1L);
		TextReader reader = TextReader.getInstance();
		if (bookId < 0 && reader != null) {
			bookId = reader.bookId;
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		rows = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(rows);
		listView.setOnItemClickListener(this);
		onPageShown();
	}

	/** Reads the book's remarks again. */
	final void onPageShown() {
		rows.clear();
		places.clear();
		Cursor c = BooksDatabase.getInstance(this).getReadableDatabase().rawQuery(
				"SELECT content, note, chapter, start_offset FROM " + BooksDatabase.T_REMARK
						+ " WHERE record_id=? ORDER BY chapter, start_offset",
				new String[] { String.valueOf(bookId) });
		try {
			while (c.moveToNext()) {
				String note = c.getString(1);
				// The note is added on a second line only when it is non-empty.
				rows.add(c.getString(0) + (note != null && note.length() > 0 ? "\n备注：" + note : ""));
				places.add(new int[] { c.getInt(2), c.getInt(3) });
			}
		} finally {
			c.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextReader reader = TextReader.getInstance();
		if (reader != null) {
			int[] place = places.get(position);
			// The chapter and start offset are passed to openChapter together with a fixed flag
			// array.
			reader.openChapter(place[0], place[1], new boolean[] { false, true });
		}
		// When embedded in a parent activity, the parent is finished so the whole contents screen
		// closes.
		if (getParent() != null) {
			getParent().finish();
		} else {
			finish();
		}
	}
}
