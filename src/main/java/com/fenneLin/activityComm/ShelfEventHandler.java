/*
 * Relays shelf view events to the fragment: a release-hint change stores and shows the matching
 * hint, a detail request posts PostItemRunnable on the grid, and a menu request asks to delete the
 * record.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ShelfEventCallback;

final class ShelfEventHandler implements ShelfEventCallback {
    final BookShelfManager fragment;

    ShelfEventHandler(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // com.fenneLin.views.ShelfEventCallback
    public final void onReleaseHint(boolean z) {
        BookShelfManager bookShelfFragment = this.fragment;
        // true selects the detail hint and false the multi-select hint; the value stays in
        // hintText for later reuse.
        bookShelfFragment.hintText = z ? "松手打开书籍详情" : "松手进入多选模式";
        SelectionManager.showHint(this.fragment.hintText);
    }

    @Override // com.fenneLin.views.ShelfEventCallback
    public final void onItemDetail(int i) {
        this.fragment.gridView.post(new PostItemRunnable(this, i));
    }

    @Override // com.fenneLin.views.ShelfEventCallback
    public final void onItemMenu(int i) {
        BookShelfManager.confirmDeleteRecord(this.fragment, i, 1);
    }
}
