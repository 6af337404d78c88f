/*
 * Forwards each move callback, outside edit mode only, to the grid view's queue as a
 * MoveDoneRunnable carrying the position, so the hint update runs on the UI thread.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.MoveCallback;

final class MoveListener implements MoveCallback {
    final BookShelfManager fragment;

    MoveListener(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // com.fenneLin.views.MoveCallback
    public final void onMove(int i) {
        if (!this.fragment.editMode) {
            this.fragment.gridView.post(new MoveDoneRunnable(this, i));
        }
    }
}
