/*
 * Lets the user pick a shelf book by name: every edit of the search box calls search, which asks
 * Config for the matching books and rebuilds the names adapter from them. books and the adapter
 * rows stay in the same order, so a row's position is its index in books.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a book of the shelf to attach to a post; the search box narrows the books by name. The
 * result carries "aType" 0 and the book as "bookinfo" (BookMeta.MBookSimpleInfo).
 */
public class Activity_ShuBar_BookShelfSearch extends BookBarBaseActivity implements View.OnClickListener {
	final List<BookShelfItem> books = new ArrayList<BookShelfItem>();
	private ArrayAdapter<String> names;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookbar_list_screen);
		((TextView) findViewById(R.id.title_tv)).setText("选择书籍");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		NetRequestEmptyView emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		// Set once: the text stays the same whatever search emptied the list.
		emptyView.setState(NetRequestEmptyView.STATE_EMPTY, "书架上没有这本书");
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setEmptyView(emptyView);
		names = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(names);
		listView.setOnItemClickListener(new ShelfBookPickListener(this));
		EditText search = (EditText) findViewById(R.id.search_et);
		search.addTextChangedListener(new ShelfSearchWatcher(this));
		applySkin();
		// An empty query lists the whole shelf on first show.
		search("");
	}

	/** Shows the shelf's books whose name holds the text (all for an empty text). */
	final void search(String text) {
		List<BookShelfItem> loaded = new ArrayList<BookShelfItem>();
		// Empty text is passed as null rather than as an empty filter; books receives the matching
		// shelf items.
		Config.getAllBooks(books, loaded, text.length() == 0 ? null : text);
		// ArrayAdapter.clear and add notify the list by default, so the rows redraw without
		// another call.
		names.clear();
		for (BookShelfItem book : books) {
			names.add(book.iName);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	public void applySkin() {
		super.applySkin();
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
	}
}
