/*
 * Starts paging for the fragment's list when scrolling stops with the last row on screen. If the
 * fragment holds a next-page entry whose hasMore is 1, it attaches and shows the loading footer
 * and posts a LoadMoreTask to run 100 ms later. Otherwise it ends the refresh and shows the
 * no-more-data toast. It reads and writes the fragment's footer fields directly.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

final class LoadMoreScrollListener2 implements AbsListView.OnScrollListener {
    final PushMsgHistoryFragment  fragment;

    LoadMoreScrollListener2(PushMsgHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state 0 means idle. The last visible position equals getCount minus one only when
        // the final row, footers included, is on screen.
        if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            try {
                if (fragment.nextPageItem != null && fragment.nextPageItem.hasMore == 1) {
                    // The footer is re-added as a non-selectable row only once; footerRemoved
                    // records this until updateFooter(true) clears it.
                    if (!fragment.footerRemoved && fragment.loadingFooter != null) {
                        fragment.listView.removeFooterView(fragment.loadingFooter);
                        fragment.listView.addFooterView(fragment.loadingFooter, null, false);
                        fragment.footerRemoved = true;
                    }
                    // A footer that is already visible means a load is pending, so further idle
                    // events do not queue more requests.
                    if (fragment.loadingFooter != null && fragment.loadingFooter.getVisibility() == View.GONE) {
                        fragment.loadingFooter.setVisibility(View.VISIBLE);
                        fragment.listView.setSelection(fragment.listView.getBottom());
                        fragment.listView.setLoadMoreEnabled(false);
                        fragment.listView.postDelayed(new LoadMoreTask(this), 100);
                    }
                } else {
                    fragment.listView.onRefreshComplete();
                    Toast.makeText(fragment.getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }
}
