/*
 * Posted right after a book is dragged out of a folder; it closes the folder view.
 */
package com.fenneLin.activityComm;

final class ShelfDragFinishRunnable implements Runnable
{
    final ShelfDragListener listener;

    ShelfDragFinishRunnable ( ShelfDragListener dragListener )
    {
        listener = dragListener;
    }

    @Override
    public final void run ()
    {
        listener.owner.folderView.close ( false );
    }
}
