/*
 * Installed on the main grid while a book dragged out of a folder is held. It forwards each slot
 * shown or hidden event to the folder's grid and passes the main grid too, so both grids follow
 * one drag. ShelfDragListener removes it on touch up.
 */
package com.fenneLin.activityComm;

import android.view.ViewGroup;

import com.fenneLin.views.ShelfDragSlotListener;

final class ShelfDragScrollListener implements ShelfDragSlotListener
{
    final ShelfDragListener listener;

    ShelfDragScrollListener ( ShelfDragListener dragListener )
    {
        listener = dragListener;
    }

    @Override
    public final void onSlotShown ( ViewGroup vg, int para2, boolean para3 )
    {
        listener.owner.folderView.getGridView ().handleSlotShown ( vg, listener.owner.gridView, para2, para3 );
    }

    @Override
    public final void onSlotHidden ( ViewGroup vg, int para2, boolean para3 )
    {
        listener.owner.folderView.getGridView ().handleSlotHidden ( vg, listener.owner.gridView, para2, para3 );
    }
}
