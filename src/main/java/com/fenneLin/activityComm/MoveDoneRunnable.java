/*
 * Chooses and shows the release hint for a drag move.
 */
package com.fenneLin.activityComm;

final class MoveDoneRunnable implements Runnable {
    final MoveListener listener;
    final int position;

    MoveDoneRunnable(MoveListener moveListener, int i) {
        this.listener = moveListener;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // If the grid's current position differs from the position passed in, the move hint is
        // stored; otherwise the multi-select hint is stored. The choice stays in hintText so
        // SetPromptRunnable can show it again.
        if (this.listener.fragment.gridView.getCurrentPosition() != this.position) {
            this.listener.fragment.hintText = "松手完成移动";
        } else {
            this.listener.fragment.hintText = "松手进入多选模式";
        }
        SelectionManager.showHint(this.listener.fragment.hintText);
    }
}
