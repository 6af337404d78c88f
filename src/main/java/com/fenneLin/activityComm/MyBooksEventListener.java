package com.fenneLin.activityComm;

import com.fenneLin.listener.BookChangeListener;

final class MyBooksEventListener implements BookChangeListener {
    final MyBooksActivity activity;

    MyBooksEventListener(MyBooksActivity myBooksActivity) {
        this.activity = myBooksActivity;
    }

    @Override
    public final void onBooksChanged() {
        // Every book change is forwarded to the activity.
        MyBooksActivity.access$4300(this.activity);
    }

    @Override
    public final void onGroupsLoaded() {
        // Assigns references, so the activity sees the manager's lists, not copies.
        this.activity.shelfGroups = this.activity.booksManager.groups;
        this.activity.shelfGroupIndex = this.activity.booksManager.groupIndex;
    }

    @Override
    public final void onBooksLoaded() {
        // Long press does nothing until both this and onGroupsLoaded have run, since it needs
        // bookEntries and shelfGroupIndex.
        this.activity.bookEntries = this.activity.booksManager.books;
        this.activity.bookEntryIndex = this.activity.booksManager.bookIndex;
    }

    @Override
    public final void onItemAdded(String bookKey) {
        this.activity.shelfView.addItem(bookKey);
    }

    @Override
    public final void onItemRemoved(String bookKey) {
        this.activity.shelfView.removeItem(bookKey);
    }
}
