/*
 * Callback that receives the pull-to-refresh list once the fragment has created and configured it.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.PullToRefreshListView;

public interface ListViewListener {
    public void onListViewReady(PullToRefreshListView pulllistview);
}
