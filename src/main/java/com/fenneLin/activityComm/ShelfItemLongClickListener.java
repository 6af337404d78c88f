/*
 * Long-press on a folder book. In list mode it disables dragging, enters select mode and checks
 * the book; in grid mode it only enables dragging. It always returns true, so the event is
 * consumed.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener 
{
    final BookShelfManager owner;

    ShelfItemLongClickListener ( BookShelfManager shelfFragment )
    {
        owner = shelfFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if ( BookShelfManager.isListViewMode() )
        {
            owner.folderView.getGridView ().setDragEnabled ( false );
            owner.folderView.enterSelectMode ();
            owner.toggleItemCheck ( position, owner.folderView.getGroup ().iItems );
        }
        else
        {
            owner.folderView.getGridView ().setDragEnabled ( true );
        }
        return true;
    }
}
