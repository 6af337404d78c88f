/*
 * Gives the popup host its anchor, which is whatever list the owning task's bookSet reports when
 * getAnchorView is called.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ShelfPopupHost;

final class BookSetViewWrapper extends ShelfPopupHost {
    final BookSetLayoutTask outer;

    BookSetViewWrapper(BookSetLayoutTask bookSetLayoutTask) {
        outer = bookSetLayoutTask;
    }

    @Override
    public final View getAnchorView() {
        return outer.bookSet.currentList();
    }
}
