/*
 * Shows a confirm dialog built from the first entry of X in the first store style of the list.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.theme.AppUtils;

import java.util.List;

final class StoreStyleRunnable implements Runnable {
    final BookShelfManager fragment;
    final List list;

    StoreStyleRunnable(BookShelfManager bookShelfFragment, List list) {
        this.fragment = bookShelfFragment;
        this.list = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Both the list and the first element's X must be non-empty, or get(0) throws.
        AppUtils.showConfirmDialog(this.fragment.activity, ((BookMeta.MBookStoreStyle) this.list.get(0)).X.get(0));
    }
}
