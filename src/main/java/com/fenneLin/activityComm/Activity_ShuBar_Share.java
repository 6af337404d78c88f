/*
 * Keeps a tab bar and a pager of post pages in step, both following forumList, which starts with a
 * single whole-bar entry and is shared by reference with the pager adapter. Tapping a tab arrives
 * as onSizeChanged and moves the pager; swiping the pager arrives as onPageSelected and moves the
 * tab. The publish button opens BookBarBookSharePublish for the forum of the current page and
 * hides while a list scrolls.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.adapter.BookBarPagerAdapter;
import com.fenneLin.adapter.BookBarTypes;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.OnSizeChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The book bar: a page of posts for each forum (tabs over a pager; at first only the whole bar,
 * until the first page brings the forums), and a button to write a post in the forum shown. The
 * button hides while the posts are scrolled.
 */
public class Activity_ShuBar_Share extends BaseFragmentActivity implements AbsListView.OnScrollListener,
		View.OnClickListener, OnSizeChangedListener, ViewPager.OnPageChangeListener {
	/** The forums (iForumId, iTitle); the pages follow it. */
	List<BookShareMeta.MbookBarBaseStyleItem> forumList = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	private BookBarPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private IntereptableTextIndicator forumTabs;
	private TextView titleView;
	private ImageView backButton;
	private View publishButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuba_share);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("书友分享");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		publishButton = findViewById(R.id.publish_btn);
		publishButton.setOnClickListener(this);
		forumTabs = (IntereptableTextIndicator) findViewById(R.id.forum_tabs);
		forumTabs.setOnSizeChangedListener(this);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		viewPager.setOnPageChangeListener(this);
		// The entry with forum id 0 is the whole bar, so the first page can be built before any
		// forum is known.
		BookShareMeta.MbookBarBaseStyleItem all = new BookShareMeta.MbookBarBaseStyleItem();
		all.iForumId = 0;
		all.iTitle = "全部分享";
		forumList.add(all);
		pagerAdapter = new BookBarPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setMode(0);
		updateForumTabs();
		viewPager.setAdapter(pagerAdapter);
		applyTheme();
	}

	/** The forums changed: the pages and tabs follow forumList. */
	final void updateForumTabs() {
		// The adapter receives the list itself, not a copy, so later edits to forumList show after
		// the next notify.
		pagerAdapter.items = forumList;
		pagerAdapter.notifyDataSetChanged();
		String[] titles = new String[forumList.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = forumList.get(i).iTitle;
		}
		// Keeps the selected tab; in onCreate the adapter is not set yet, so the current item is
		// 0.
		forumTabs.setTabs(titles, null, viewPager == null ? 0 : viewPager.getCurrentItem());
	}

	/** A pull to refresh began: the title shows when. */
	final void onRefreshStart() {
		// e.g. a refresh at 09:05 shows the title followed by 09:05.
		titleView.setText("书友分享 · " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
	}

	/** The order of the posts switches (newest / most replied first) on the page shown. */
	public final void toggleSort() {
		ShuBarShareFragment page = pagerAdapter.getCurrentFragment();
		// Without a current page the call does nothing.
		if (page != null) {
			page.toggleSort();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == publishButton) {
			BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
			args.iType = 0;
			args.iTypeStr = "帖子";
			args.iStrColor = BookBarTypes.getColor(0);
			// The pager index is the forumList index, so page 0 posts to forum 0.
			args.iForumId = forumList.get(viewPager.getCurrentItem()).iForumId;
			Intent intent = new Intent(this, BookBarBookSharePublish.class);
			intent.putExtra("default_intent_key", args);
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state, dragging or flinging, hides the button until the list stops.
		publishButton.setVisibility(scrollState == SCROLL_STATE_IDLE ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onSizeChanged(int tapped, int current) {
		// Tapping the selected tab does nothing; otherwise the pager moves and onPageSelected then
		// updates the tabs.
		if (tapped != current) {
			viewPager.setCurrentItem(tapped);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes and setCurrentItem both land here, keeping the tab bar on the pager's page.
		forumTabs.selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		titleView.setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		// Colours are read at call time, so a skin change needs applyTheme again.
		forumTabs.setTabColors(SkinManager.getInstance().dayColors[4].iValue, SkinManager.getInstance().dayColors[2].iValue);
	}
}
