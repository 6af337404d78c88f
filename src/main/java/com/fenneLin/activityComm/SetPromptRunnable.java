/*
 * Posted when a merge is cancelled; shows the fragment's hintText again, restoring whichever hint
 * it currently holds.
 */
package com.fenneLin.activityComm;

final class SetPromptRunnable implements Runnable {
    final GridDragListener listener;

    SetPromptRunnable(GridDragListener gridDragListener) {
        this.listener = gridDragListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SelectionManager.showHint(this.listener.fragment.hintText);
    }
}
