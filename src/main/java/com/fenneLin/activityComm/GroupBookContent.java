/*
 * Hosts three child activities in one ViewPager. Each is started through the LocalActivityManager
 * under its own id, and its decor view becomes a page. GroupPageChangeListener follows swipes and
 * onSizeChanged follows tab taps, which keeps the tab strip and the pager in step.
 */
package com.fenneLin.activityComm;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.adapter.ViewListPagerAdapter;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.OnSizeChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's contents, bookmarks and remarks as three pages under tabs. Each page is a screen of
 * its own ("A" the contents: BookContentsManager for a book on the device, Online_BookContentsManager
 * for an online one, YdxOnline_BookContentsManager for one of store 3; "B" BookmarkManager; "C"
 * BookRemarkManager). The intent gives "online", "booktype" and "bookid"; the tab last shown is
 * shown again.
 */
public class GroupBookContent extends ActivityGroup implements OnSizeChangedListener {
	/**
	 * Static, so the last tab is kept across instances in the same process. onCreate uses it for
	 * both the tab strip and the pager's first page.
	 */
	static int currentTab = 0;

	IntereptableTextIndicator tabStrip;
	LocalActivityManager activityProvider;
	boolean online;
	int bookType;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_bookcontent);
		online = getIntent().getBooleanExtra("online", false);
		bookType = getIntent().getIntExtra("booktype", 0);
		// When no "bookid" extra is present, -1 is passed on to every page unchanged.
		long bookId = getIntent().getLongExtra("bookid", -1L);
		activityProvider = getLocalActivityManager();
		Class<?> contents = !online ? BookContentsManager.class
				: bookType == 3 ? YdxOnline_BookContentsManager.class : Online_BookContentsManager.class;
		List<View> pages = new ArrayList<View>();
		pages.add(page("A", contents, bookId));
		pages.add(page("B", BookmarkManager.class, bookId));
		pages.add(page("C", BookRemarkManager.class, bookId));
		tabStrip = (IntereptableTextIndicator) findViewById(R.id.tab_strip);
		tabStrip.setTabs(new String[] { "目录", "书签", "笔记" }, null, currentTab);
		tabStrip.setOnSizeChangedListener(this);
		pager = (ViewPager) findViewById(R.id.vPager);
		pager.setAdapter(new ViewListPagerAdapter(pages));
		pager.setOnPageChangeListener(new GroupPageChangeListener(this));
		pager.setCurrentItem(currentTab);
	}

	/**
	 * Every page receives the same "bookid" extra. The ids must stay distinct, because the
	 * activity manager keys the activities it starts by id.
	 */
	private View page(String id, Class<?> screen, long bookId) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("bookid", bookId);
		return activityProvider.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onSizeChanged(int tapped, int current) {
		if (tapped != current) {
			pager.setCurrentItem(tapped);
		}
	}
}
