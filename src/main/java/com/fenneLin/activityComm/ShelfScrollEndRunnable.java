/*
 * Posted by ShelfScrollListener on a touch down outside edit mode, so onShelfTouchDown runs on a
 * later turn of the message loop.
 */
package com.fenneLin.activityComm;

final class ShelfScrollEndRunnable implements Runnable
{
    final ShelfScrollListener listener;
    final int position;

    ShelfScrollEndRunnable ( ShelfScrollListener animListener, int slot )
    {
        listener = animListener;
        position = slot;
    }

    @Override
    public final void run ()
    {
        listener.owner.onShelfTouchDown ();
    }
}
