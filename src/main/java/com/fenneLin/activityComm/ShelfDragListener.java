/*
 * Handles touches in an open shelf folder and lets a book be dragged out onto the main grid. Each
 * touch down and touch up resets the dragging flag. onTouchMove moves the book from its group into
 * the shelf list, renumbers and saves the order, and hands the drag to the main grid. onTouchUp
 * then either drops onto a cell or cancels.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.ShelfGridAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.DragGridFolder;
import com.fenneLin.views.ShelfDragCallback;
import com.fenneLin.views.ShelfDragSlotListener;

import java.util.ArrayList;
import java.util.List;

final class ShelfDragListener implements ShelfDragCallback
{
    final BookShelfManager owner;
    /**
     * Stays true from a drag-out until the next up or down, so later moves go to dragTo instead of
     * starting another drag-out.
     */
    private boolean dragging;

    ShelfDragListener ( BookShelfManager fragment )
    {
        owner = fragment;
        dragging = false;
    }

    @Override
    public final void onTouchUp ( int x, int y1, int y2 )
    {
        if( !BookShelfManager.isListViewMode () )
        {
            if( dragging )
            {
                int [] pos = new int[2];
                // getDropCell fills pos with the target cell. With no cell, the drop is cancelled;
                // otherwise the folder grid drops there and ShelfDragEndCallback cleans up.
                if ( !owner.gridView.getDropCell ( pos, false ) )
                {
                    owner.folderView.getGridView ().setDropTarget ( null, -1, -1 );
                    owner.gridView.setDragMode ( false );
                }
                else
                {
                    owner.folderView.getGridView ().setDropTarget ( owner.gridView, pos[0], pos[1] );
                    owner.folderView.getGridView ().setAnimating( owner.gridView.isAnimating () );
                    owner.folderView.getGridView ().setOnDropFinishedListener ( new ShelfDragEndCallback ( this ) );
                }
                owner.gridView.setSlotListener ( ( ShelfDragSlotListener) null );
            }
        }
        // With no drop or select mode active, a release away from the pressed item resets press
        // state. A release on it without movement enters select mode and checks it.
        if( ! owner.folderView.getGridView ().isDropping () && ! owner.folderView.isSelectMode () )
        {
            if( owner.folderView.getGridView ().getPressedPosition () != y2 )
            {
                DragGridFolder folder = owner.folderView;
                DragGridFolder.resetPressState ();
            }
            else if( ! owner.folderView.getGridView ().isMoved () )
            {
                owner.folderView.enterSelectMode ();
                owner.toggleItemCheck ( owner.folderView.getGridView ().getPressedPosition (), owner.folderView.getGroup ().iItems );
            }
        }
        dragging = false;
    }

    @Override
    public final void onTouchMove ( int x, int y1, int y2, int y3 )
    {
        int root_x = owner.gridView.toLocalX ( y2 );
        int root_y = owner.gridView.toLocalY ( y3 );
        if( !BookShelfManager.isListViewMode () && dragging )
        {
            owner.gridView.dragTo ( root_x, root_y );
        }
        // Item dragged below the open folder: move it out of the group onto the shelf
        if( owner.folderView.isDraggingOut () && y1 > owner.folderView.getGridView ().getHeight () && ! dragging && ! BookShelfManager.isListViewMode () )
        {
            ShelfGridAdapter adapter = (ShelfGridAdapter) owner.gridView.getAdapter ();
            owner.folderView.getGridView ().stopScrolling ();
            owner.folderView.getGridView ().resetPressed ();
            owner.folderView.getGridView ().hideDragShadow ();
            int pos = owner.gridView.pointToPosition ( root_x, root_y );
            // pos is clamped to the range [right, left]. Example: 2 headers, 1 top item and last
            // index 9 give left 10 and right 3, so 15 becomes 10 and 1 becomes 3.
            int left = adapter.getLastItemIndex () + 1;
            int right = adapter.getHeaderCount () + adapter.getTopCount ();
            // When no cell is under the finger, the book is dropped at the end only if the grid
            // shows its last position; otherwise a later move tries again.
            if ( pos == -1 )
            {
                if ( owner.gridView.getLastVisiblePosition () != adapter.getCount () - 1 ) return;
                else pos = left;
            }
            owner.restoreToolbar ();
            owner.setShelfActionsEnabled ( true );
            if ( pos > left ) pos = left;
            if ( pos < right ) pos = right;
            int group_pos = owner.folderView.getPosition ();
            List items = adapter.items;
            BookShelfGroup group = (BookShelfGroup) items.get ( group_pos );
            BookShelfItem shelf_item = owner.folderView.getDraggedItem ();
            shelf_item.iCheckType = 0;
            shelf_item.iGroupId = Integer.MAX_VALUE;
            shelf_item.iLocked = false;
            Config.UpdateBookShelfAndClearTop ( shelf_item.iId, Integer.MAX_VALUE );
            shelf_item.iTop = 0;
            // A group whose only book leaves is removed and deleted. That shifts later indexes, so
            // pos drops by one if it now lies past the end, or becomes 0 when one entry remains.
            if ( group.iItems.size () == 1 )
            {
                items.remove ( group_pos );
                Config.DeleteBookshelfById ( group.iGroupId, Integer.MAX_VALUE, false, false );
                if ( adapter.getCount () == 1 )
                {
                    pos = 0;
                }
                else if ( pos > adapter.getLastItemIndex () + 1 )
                {
                    pos -= 1;
                }
            }
            else group.iItems.remove ( shelf_item );
            int last_pos;
            // last_pos is the stored position of the entry before the insert point, using its last
            // member for a group. The sentinel values MIN and MAX restart numbering at 0.
            if ( pos <= 0 ) last_pos = 0;
            else 
            {
                BookShelfItem last_item = (BookShelfItem) items.get ( pos - 1 );
                if ( last_item instanceof BookShelfGroup )
                {
                    BookShelfGroup last_group = (BookShelfGroup) last_item;
                    last_pos = last_group.iItems.get ( last_group.iItems.size () - 1).iPosition;
                }
                else last_pos = last_item.iPosition;
            }
            if ( last_pos == Integer.MIN_VALUE || last_pos == Integer.MAX_VALUE ) last_pos = 0;
            items.add ( pos, owner.folderView.getDraggedItem () );
            List<BookShelfItem> temp = new ArrayList<BookShelfItem> ();
            // Renumbers from pos up to, but not including, the final entry. Example: last_pos 7,
            // then a book and a 3-book group, gives the book 8, the group 9, and its members 9, 10
            // and 11.
            for ( int i = pos, j = items.size () - 1; i < j; i ++ )
            {
                BookShelfItem shelf_item2 = (BookShelfItem) items.get ( i );
                if( shelf_item2 instanceof BookShelfGroup )
                {
                    BookShelfGroup group2 = (BookShelfGroup) shelf_item2;
                    group2.iPosition = last_pos + 1;
                    for ( BookShelfItem temp_item : group2.iItems )
                    {
                        last_pos ++;
                        temp_item.iPosition = last_pos;
                        temp.add ( temp_item );
                    }
                }
                else
                {
                    last_pos ++;
                    shelf_item2.iPosition = last_pos;
                    temp.add ( shelf_item2 );
                }
            }
            Config.updateBooksOrder ( temp );
            // Hides the cell at pos while the main grid carries on the drag. Slot events are
            // forwarded to the folder grid, and the folder closes after this frame.
            adapter.setAllVisible ( false );
            adapter.setHiddenPosition ( pos );
            adapter.notifyDataSetChanged ();
            owner.gridView.startDragAt ( pos );
            owner.gridView.setSlotListener ( new ShelfDragScrollListener( this ) );
            owner.gridView.post ( new ShelfDragFinishRunnable ( this ) );
            dragging = true;
        }
    }

    @Override
    public final void onTouchDown ( int x, int y1, int y2 )
    {
        dragging = false;
        if( ! owner.folderView.isSelectMode () )
        {
            owner.folderView.post ( new ShelfDragRefreshRunnable ( this, x ) );
        }
    }

}
