/*
 * Reacts to a ViewPager page being selected. It records the index in the static
 * GroupBookContent.currentTab, moves the tab strip to that tab, and calls onPageShown on the
 * activity that the content's provider returns for that page's key. Page 0 picks one of three
 * contents managers, based on the online flag and book type.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.support.v4.view.ViewPager;

/**
 *  pager select handler
 *  
 */
final class GroupPageChangeListener implements ViewPager.OnPageChangeListener {
    GroupPageChangeListener(GroupBookContent content) { this.content = content; }

    public final void onPageScrollStateChanged(int state) {}
    public final void onPageScrolled(int position, float px, int offset) {}

    public final void onPageSelected(int position) {
        GroupBookContent.currentTab = position;
        this.content.tabStrip.selectTab(position);
        // Each key's activity must be of the class it is cast to. Pages above 2 only update the
        // index and the strip.
        if (position == 0) {
            Activity action = this.content.activityProvider.getActivity("A");
            if (this.content.online) {
            	if(this.content.bookType==3){
                    ((YdxOnline_BookContentsManager)action).onPageShown();
            	}else
            		((Online_BookContentsManager)action).onPageShown();
            } else {
                ((BookContentsManager)action).onPageShown();
            }
        } else if (position == 1) {
            ((BookmarkManager)this.content.activityProvider.getActivity("B")).onPageShown();
        } else if (position == 2) {
            ((BookRemarkManager)this.content.activityProvider.getActivity("C")).onPageShown();
        }
    }

    private final GroupBookContent content;
}
