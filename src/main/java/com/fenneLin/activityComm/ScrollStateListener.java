/*
 * Keeps the pinned header of the activity's list clickable only while the list is at rest and
 * disables it once scrolling starts.
 */
package com.fenneLin.activityComm;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
    final MyBooksActivity activity;

    ScrollStateListener(MyBooksActivity myBooksActivity) {
        this.activity = myBooksActivity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            // 0, 1 and 2 are AbsListView's idle, touch-scroll and fling states.
            case 0:
                this.activity.listView.getPinnedHeaderView().setClickable(true);
                return;
            case 1:
                this.activity.listView.getPinnedHeaderView().setClickable(false);
                return;
            case 2:
                this.activity.listView.getPinnedHeaderView().setClickable(false);
                return;
            default:
                return;
        }
    }

    /**
     * Scroll positions are not needed; only changes of state matter.
     */
    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
