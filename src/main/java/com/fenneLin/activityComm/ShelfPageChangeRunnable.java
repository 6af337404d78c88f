/*
 * Posted by ShelfPageListener for a selection outside edit mode. It enters edit mode, then toggles
 * the check of the item at that position in allItems.
 */
package com.fenneLin.activityComm;

final class ShelfPageChangeRunnable implements Runnable
{
    final ShelfPageListener listener;
    final int position;

    ShelfPageChangeRunnable ( ShelfPageListener animListener, int page )
    {
        listener = animListener;
        position = page;
    }

    @Override
    public final void run ()
    {
        BookShelfManager.enterEditMode ( listener.owner );
        listener.owner.toggleItemCheck ( position, listener.owner.allItems );
    }
}
