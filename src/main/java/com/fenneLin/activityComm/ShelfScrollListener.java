/*
 * Drag callback for the main shelf grid. Outside edit mode, a touch down posts a
 * ShelfScrollEndRunnable and a touch up posts a ShelfScrollIdleRunnable with the released slot.
 * Both run after the current event is dispatched. Moves are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ShelfDragCallback;

final class ShelfScrollListener implements ShelfDragCallback
{
    final BookShelfManager owner;

    ShelfScrollListener ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onTouchUp ( int x, int y1, int y2 )
    {
        if ( ! owner.editMode )
        {
            owner.gridView.post ( new ShelfScrollIdleRunnable ( this, y2 ) );
        }
    }

    @Override
    public final void onTouchMove ( int x, int y1, int y2, int para5 )
    {

    }

    @Override
    public final void onTouchDown ( int x, int y1, int y2 )
    {
        if ( ! owner.editMode )
        {
            owner.gridView.post ( new ShelfScrollEndRunnable ( this, x ) );
        }
    }
}
