package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ViewActionListener;

/**
 * Passes view clicks to pickCoverImage and cancels to startCamera on the fragment.
 */
final class ShelfTouchListener implements ViewActionListener {
    final BookShelfManager fragment;

    ShelfTouchListener(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // com.fenneLin.views.ViewActionListener
    public final void onViewClicked(View view) {
        BookShelfManager.pickCoverImage(this.fragment, view);
    }

    @Override // com.fenneLin.views.ViewActionListener
    public final void onCancel() {
        BookShelfManager.startCamera(this.fragment);
    }
}
