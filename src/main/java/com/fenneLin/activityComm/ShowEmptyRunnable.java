/*
 * Sets the empty view back to state 0 on the UI thread and makes sure it is the list's empty view
 * when loading finds no remarks.
 */
package com.fenneLin.activityComm;

final class ShowEmptyRunnable implements Runnable {
    final LoadRemarksTask loader;

    ShowEmptyRunnable(LoadRemarksTask task) {
        this.loader = task;
    }

    @Override
    public final void run() {
        this.loader.fragment.emptyView.setState(0, new String[0]);
        this.loader.fragment.listView.setEmptyView(this.loader.fragment.emptyView);
    }
}
