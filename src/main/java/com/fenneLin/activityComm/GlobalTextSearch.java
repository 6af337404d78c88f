/*
 * Searches every chapter of the reader's current book for a keyword in a background task. onDoTask
 * adds matches to searchCache and the parallel list cachePlaces. onComplete moves them into
 * resultItems and resultPlaces and clears the caches, so the adapter only ever shows a finished
 * result set. A tapped match is handed to the open TextReader through onCommand with its chapter
 * and offsets, and the screen closes.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.batchdownload.BookTextSource;
import com.fenneLin.batchdownload.ReaderSearchItem;
import com.fenneLin.batchdownload.ReaderSource;
import com.fenneLin.config.Config;
import com.fenneLin.theme.BackgroundTask;
import com.fenneLin.util.AsyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Full text search in the book open in the reader: every chapter is searched (off the UI thread)
 * for the keyword, and each match is listed with the words around it, its chapter and its place
 * in percent; a tap shows the match in the reader.
 */
public class GlobalTextSearch extends BaseActivity implements AsyncTaskCallback, AdapterView.OnItemClickListener,
		View.OnClickListener {
	/** Matches listed at most. */
	static final int MAX_RESULTS = 500;
	/** Characters shown before and after a match. */
	static final int CONTEXT = 20;

	boolean searching;
	EditText searchInput;
	/**
	 * onDoTask copies this once into a local, so a change while a search runs does not affect that
	 * run.
	 */
	String keyword = "";
	/** Matches found by the running search, listed when it ends. */
	final List<ReaderSearchItem> searchCache = new ArrayList<ReaderSearchItem>();
	/**
	 * Entry i here belongs to entry i of searchCache, and the two are always filled and cleared
	 * together.
	 */
	private final List<int[]> cachePlaces = new ArrayList<int[]>();
	final List<ReaderSearchItem> resultItems = new ArrayList<ReaderSearchItem>();
	/** {chapter, start, end} of each listed match. */
	final List<int[]> resultPlaces = new ArrayList<int[]>();
	BaseAdapter resultAdapter;
	TextView statusText;
	View progressView;
	int highlightColor;
	/**
	 * -1 means no match is selected. beginSearch resets it and onItemClick sets it.
	 */
	int selectedPosition = -1;
	private ListView resultList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_search);
		searchInput = (EditText) findViewById(R.id.search_et);
		statusText = (TextView) findViewById(R.id.status_tv);
		progressView = findViewById(R.id.progress_pb);
		resultList = (ListView) findViewById(R.id.result_lv);
		findViewById(R.id.back_iv).setOnClickListener(this);
		// The colour is chosen only once, when the screen is created, from the night mode setting.
		highlightColor = Config.ReaderSec.iNightmode ? 0xFF4A7FA8 : 0xFF2E8B57;
		// The item renderer shares resultItems, so results reach the screen by refilling that list
		// and calling notifyDataSetChanged.
		resultAdapter = new BookListAdapter3(new SearchResultItem(this, this, resultItems), R.layout.reader_search_item);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
		searchInput.setOnEditorActionListener(new TextSearchEditorActionListener(this));
		// A "keyword" intent extra wins. Otherwise the field is prefilled with the text last saved
		// by rememberKeyword.
		String start = getIntent().getStringExtra("keyword");
		searchInput.setText(start != null ? start : Config.GetString("reader_search_keyword", ""));
		progressView.setVisibility(View.GONE);
	}

	/** A new search starts: nothing is selected. */
	final void beginSearch() {
		searching = true;
		selectedPosition = -1;
	}

	/** The typed keyword is offered again next time. */
	final void rememberKeyword() {
		Config.PutString("reader_search_keyword", searchInput.getText().toString());
	}

	final void lockInput(boolean locked) {
		// lockInput(true) disables the field, and onComplete always enables it again.
		searchInput.setEnabled(!locked);
	}

	final void scrollToTop() {
		resultList.setSelection(0);
	}

	@Override
	public Object onDoTask(Object... params) {
		// With no open reader or no text source, nothing is collected and onComplete reports the
		// keyword as not found.
		TextReader reader = TextReader.getInstance();
		BookTextSource source = reader == null ? null : reader.source;
		if (source == null)
			return null;
		String key = keyword;
		int count = source.getChapterCount();
		// For a ReaderSource this is the book's length, kept at least 1 so the division cannot be
		// by zero. Otherwise it is 0, which selects the chapter-based percent below.
		long total = source instanceof ReaderSource ? Math.max(1, ((ReaderSource) source).getTotalLength()) : 0;
		// Stops after the last chapter, at MAX_RESULTS matches, or when the background task is
		// cancelled. Chapters whose text is null are skipped.
		for (int ch = 0; ch < count && searchCache.size() < MAX_RESULTS && !BackgroundTask.isCancelled(); ch++) {
			String text = source.getChapterText(ch);
			if (text == null)
				continue;
			String title = source.getChapterTitle(ch);
			int at = text.indexOf(key);
			while (at >= 0 && searchCache.size() < MAX_RESULTS) {
				ReaderSearchItem item = new ReaderSearchItem();
				// Example with CONTEXT 20: a 2-character match at 5 in a 100-character chapter
				// gives s 0 and e 27. That makes matchStart 5, matchEnd 6 (inclusive),
				// headTruncated false and tailTruncated true.
				int s = Math.max(0, at - CONTEXT), e = Math.min(text.length(), at + key.length() + CONTEXT);
				// Replacing newlines keeps the snippet's length, so the offsets stay valid.
				item.text = text.substring(s, e).replace('\n', ' ');
				item.matchStart = at - s;
				item.matchEnd = at - s + key.length() - 1;
				item.headTruncated = s > 0;
				item.tailTruncated = e < text.length();
				item.chapterTitle = title;
				// With a total of 10000, a chapter start of 2000 and at 500, the result is 25.0.
				// Without a total, chapter 2 of 8 with a match at 300 of 1200 characters gives (2
				// + 0.25) * 100 / 8 = 28.125.
				item.percent = total > 0 ? (((ReaderSource) source).getChapterStart(ch) + at) * 100.0 / total
						: (ch + (double) at / Math.max(1, text.length())) * 100.0 / count;
				searchCache.add(item);
				// These offsets are in the chapter text, not the snippet, and the end is
				// exclusive, unlike item.matchEnd.
				cachePlaces.add(new int[]{ch, at, at + key.length()});
				// The search resumes after the whole match, so overlapping matches are not
				// counted: "aa" in "aaa" is found once.
				at = text.indexOf(key, at + key.length());
			}
		}
		return null;
	}

	@Override
	public void onProgressUpdate(Object... values) {
	}

	@Override
	public void onComplete(Object result, boolean interrupted) {
		// Runs whether the task finished or was interrupted. Either way the matches collected so
		// far are shown and the caches are emptied.
		searching = false;
		lockInput(false);
		progressView.setVisibility(View.GONE);
		resultItems.clear();
		resultItems.addAll(searchCache);
		resultPlaces.clear();
		resultPlaces.addAll(cachePlaces);
		searchCache.clear();
		cachePlaces.clear();
		resultAdapter.notifyDataSetChanged();
		if (resultItems.isEmpty())
			statusText.setText("没有找到“" + keyword + "”");
		else
			statusText.setText("共找到" + resultItems.size() + (resultItems.size() >= MAX_RESULTS ? "+" : "") + "处");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= resultPlaces.size())
			return;
		selectedPosition = position;
		resultAdapter.notifyDataSetChanged();
		int[] place = resultPlaces.get(position);
		TextReader reader = TextReader.getInstance();
		if (reader != null) {
			Bundle b = new Bundle();
			b.putInt("chapter", place[0]);
			b.putInt("start", place[1]);
			b.putInt("end", place[2]);
			// The reader receives the chapter, start and exclusive end in a Bundle. With no open
			// reader the screen still closes.
			reader.onCommand(106, b);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_iv)
			finish();
	}
}
