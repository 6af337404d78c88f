/*
 * Shows loaded remarks on the UI thread: the first load creates the adapter and expands the first
 * group, and later loads swap the adapter's group and child lists and refresh it.
 */
package com.fenneLin.activityComm;

import android.view.View;
import com.fenneLin.adapter.SimpleExpandableAdapter;

final class ShowRemarksRunnable implements Runnable {
    final LoadRemarksTask loader;

    ShowRemarksRunnable(LoadRemarksTask task) {
        this.loader = task;
    }

    @Override
    public final void run() {
        this.loader.fragment.letterIndexView.setVisibility(View.VISIBLE);
        this.loader.fragment.emptyView.setState(0, new String[0]);
        SimpleExpandableAdapter adapter = (SimpleExpandableAdapter) this.loader.fragment.listView.getExpandableListAdapter();
        // With no adapter yet, this is the first load; RemarkListDataSource is built over the
        // fragment's current lists.
        if (adapter == null) {
            this.loader.fragment.listView.setAdapter(new SimpleExpandableAdapter(new RemarkListDataSource(this.loader.fragment, this.loader.fragment.hostActivity, this.loader.fragment.remarks, this.loader.fragment.remarkGroups)));
            // Only the first group is expanded, and only on the first load.
            this.loader.fragment.listView.expandGroup(0);
            return;
        }
        // Both lists are replaced together to keep the group and child indices aligned.
        adapter.dataSource.groups = this.loader.fragment.remarks;
        adapter.dataSource.children = this.loader.fragment.remarkGroups;
        adapter.notifyDataSetChanged();
    }
}
