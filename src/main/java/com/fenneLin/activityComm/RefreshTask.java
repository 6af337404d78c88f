/*
 * Posted by the fragment after a successful activity result. It starts the list's refresh
 * indicator, then re-requests the fragment's subject with the stored id and source.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreManager;

final class RefreshTask implements Runnable {
    final PushMsgHistoryFragment fragment;

    RefreshTask(PushMsgHistoryFragment subjectfragment) {
        fragment = subjectfragment;
    }

    @Override
    public final void run() {
        fragment.listView.startRefresh();
        BookStoreManager.getInstance().requestSubject(fragment.subjectId, fragment.source, fragment);
    }
}
