/*
 * Delayed runnable posted by the scroll listener. It checks again that the fragment still holds a
 * next-page entry, then requests more rows for that entry's id at the fragment's nextOffset, with
 * the fragment as receiver.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreManager;

final class LoadMoreTask implements Runnable {
    final LoadMoreScrollListener2 parent;

    LoadMoreTask(LoadMoreScrollListener2 loadmorescrolllistener) {
        parent = loadmorescrolllistener;
    }

    @Override
    public final void run() {
        if (parent.fragment.nextPageItem != null)
            BookStoreManager.getInstance().requestMore(parent.fragment.nextPageItem.id, parent.fragment.nextOffset, parent.fragment);
    }
}
