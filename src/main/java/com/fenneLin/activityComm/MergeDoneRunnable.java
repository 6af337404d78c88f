/*
 * Posted when a drag is ready to merge; shows the fixed merge hint string through
 * SelectionManager.
 */
package com.fenneLin.activityComm;

final class MergeDoneRunnable implements Runnable {
    final GridDragListener listener;

    MergeDoneRunnable(GridDragListener gridDragListener) {
        this.listener = gridDragListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SelectionManager.showHint("松手完成合并");
    }
}
