/*
 * Set by ShelfDragListener.onTouchUp on the folder grid; when a drop onto the main grid finishes,
 * it clears that grid's animation and drag state and turns drag mode off.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ShelfDragEndListener;

final class ShelfDragEndCallback implements ShelfDragEndListener
{
    final ShelfDragListener listener;

    ShelfDragEndCallback ( ShelfDragListener dragListener )
    {
        listener = dragListener;
    }

    @Override
    public final void onDropFinished ()
    {
        listener.owner.gridView.clearAnimation ();
        listener.owner.gridView.clearDrag ();
        listener.owner.gridView.setDragMode ( false );
    }
}
