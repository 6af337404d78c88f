/*
 * Posted from ShelfDragListener.onTouchDown outside select mode, so handleTouchDown runs on a
 * later turn of the message loop.
 */
package com.fenneLin.activityComm;

final class ShelfDragRefreshRunnable implements Runnable
{
    final ShelfDragListener listener;
    final int position;

    ShelfDragRefreshRunnable ( ShelfDragListener dragListener, int slot )
    {
        listener = dragListener;
        position = slot;
    }

    @Override
    public final void run ()
    {
        listener.owner.folderView.handleTouchDown ();
    }
}
