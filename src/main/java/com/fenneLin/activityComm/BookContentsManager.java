/*
 * Shows the chapter titles of the reader's current source in a single-choice list, with the
 * chapter being read checked. A tap sends the tapped position to the reader as a command and then
 * closes the page. Everything is read through TextReader.getInstance(), so with no live reader the
 * list stays empty and taps only close the page. onCreate must build the adapter before
 * onPageShown runs, because onPageShown clears and refills it.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.batchdownload.BookTextSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents page of the reader's contents screen for a book on the device: the chapters of the
 * book open in the reader, the one being read selected. A tap opens the chapter in the reader and
 * closes the contents.
 */
public class BookContentsManager extends BaseActivity implements AdapterView.OnItemClickListener {
	ListView listView;
	private ArrayAdapter<String> titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_contents_page);
		listView = (ListView) findViewById(R.id.listView);
		// The adapter starts empty and onPageShown fills it. The "activated" row layout is what
		// makes the checked row show as highlighted.
		titles = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
		listView.setAdapter(titles);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		onPageShown();
	}

	/** The chapters of the source; the reader's own by default. */
	BookTextSource getSource() {
		TextReader reader = TextReader.getInstance();
		return reader == null ? null : reader.source;
	}

	/** Reads the chapters again and selects the one being read. */
	final void onPageShown() {
		// The list is cleared first, so a missing source leaves it empty rather than showing a
		// stale chapter list.
		titles.clear();
		BookTextSource source = getSource();
		if (source == null) {
			return;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < source.getChapterCount(); i++) {
			list.add(source.getChapterTitle(i));
		}
		titles.addAll(list);
		TextReader reader = TextReader.getInstance();
		// This bound keeps the check inside the list. For example, chapterIndex 5 with only 3
		// titles checks and scrolls to nothing.
		if (reader != null && reader.chapterIndex < list.size()) {
			listView.setItemChecked(reader.chapterIndex, true);
			listView.setSelection(reader.chapterIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextReader reader = TextReader.getInstance();
		if (reader != null) {
			Bundle command = new Bundle();
			command.putInt("nextindex", position);
			// The list position is passed unchanged as the "nextindex" value of command 104.
			reader.onCommand(104, command);
		}
		// When this page is embedded in a parent activity, the parent is finished so the whole
		// screen closes, not just this page.
		if (getParent() != null) {
			getParent().finish();
		} else {
			finish();
		}
	}
}
