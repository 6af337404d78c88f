/*
 * Keeps an Activity_BookSet in step with its ViewPager. When a page is selected, it records the
 * index and moves the tab bar to match. The first time a page is shown, it loads that page's list
 * data. It also switches the title bar action icon for pages 0 and 1.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.PullToRefreshListView;

final class BookSetPageChangeListener implements ViewPager.OnPageChangeListener {
    final Activity_BookSet bookSet;

    BookSetPageChangeListener(Activity_BookSet set) {
        this.bookSet = set;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        PullToRefreshListView list;
        this.bookSet.currentPage = position;
        this.bookSet.tabBar.setCurrentItem(this.bookSet.currentPage);
        // Each page view is expected to hold a PullToRefreshListView with id listView.
        list = (PullToRefreshListView) this.bookSet.pageViews.get(this.bookSet.currentPage).findViewById(R.id.listView);
        // A list with no adapter has not been loaded yet, so the empty view is shown in state 1,
        // attached as the list's empty view, and the page's data is requested. A page that is
        // already loaded just hides the empty view.
        if (list.getDataAdapter() == null) {
            this.bookSet.emptyView.setState(1, new String[0]);
            list.setEmptyView(this.bookSet.emptyView);
            Activity_BookSet.requestPageData(this.bookSet);
        } else {
            this.bookSet.emptyView.setVisibility(View.GONE);
        }
        // Page 1 shows the post icon and page 0 the share icon; any other page keeps whatever icon
        // was last set.
        if (this.bookSet.currentPage == 1) {
            this.bookSet.titleActionButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.icon_shuba_titlebar_post, new int[0]));
        } else if (this.bookSet.currentPage == 0) {
            this.bookSet.titleActionButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.icon_booklist_titlebar_share, new int[0]));
        }
    }
}
