/*
 * Posted by ShelfScrollListener on a touch up outside edit mode, carrying the released slot. A
 * release on a slot other than the pressed one hides the selection bar. A release on it after
 * movement, or during an animation, does nothing.
 */
package com.fenneLin.activityComm;

final class ShelfScrollIdleRunnable implements Runnable
{
    final ShelfScrollListener listener;
    final int position;

    ShelfScrollIdleRunnable ( ShelfScrollListener animListener, int slot )
    {
        listener = animListener;
        position = slot;
    }

    @Override
    public final void run ()
    {
        // Released over the long-pressed item: enter multi-select and check it
        if ( listener.owner.gridView.getPressedPosition () != position ) BookShelfManager.hideSelectionBar ();
        else if ( listener.owner.gridView.isMoved () || listener.owner.gridView.isAnimating () ) return;
        else 
        {
            BookShelfManager.enterEditMode ( listener.owner );
            listener.owner.toggleItemCheck ( listener.owner.gridView.getPressedPosition (), listener.owner.allItems );
        }
    }
}
