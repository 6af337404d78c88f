/*
 * Passes the book manager's events on to the activity. Add, remove and general change events all
 * notify the list, while the two load events copy the manager's book and group collections and
 * their indexes into activity fields.
 */
package com.fenneLin.activityComm;

import com.fenneLin.listener.BookChangeListener;

final class MyBooksEventListener implements BookChangeListener {
    final MyBooksActivity activity;

    MyBooksEventListener(MyBooksActivity myBooksActivity) {
        this.activity = myBooksActivity;
    }

    @Override
    public final void onBooksChanged() {
        this.activity.notifyListChanged();
    }

    @Override
    public final void onGroupsLoaded() {
        // These are reference assignments, so afterwards the activity fields hold the manager's
        // own objects, not copies.
        this.activity.checkedPaths = this.activity.bookManager.groups;
        this.activity.folderList = this.activity.bookManager.groupIndex;
    }

    @Override
    public final void onBooksLoaded() {
        // Long press does nothing until both this and onGroupsLoaded have run, since it needs
        // letterList and folderList.
        this.activity.letterList = this.activity.bookManager.books;
        this.activity.headerMap = this.activity.bookManager.bookIndex;
    }

    @Override
    public final void onItemAdded(String bookKey) {
        this.activity.notifyListChanged();
    }

    @Override
    public final void onItemRemoved(String bookKey) {
        this.activity.notifyListChanged();
    }
}
