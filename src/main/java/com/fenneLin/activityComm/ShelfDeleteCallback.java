/*
 * Finishes a shelf delete once the confirm dialog reports a button. Through Config it deletes
 * either a whole group or one read record, then evicts the affected books from BookCacheManager.
 * It animates the removal in the view the request came from, which viewType names, at the given
 * position. On success it clears the shared changed flag. On failure it redraws the adapter with
 * all items visible.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.adapter.ShelfAdapter;
import com.fenneLin.cache.BookCacheManager;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

final class ShelfDeleteCallback implements ResultCallback
{
    final BookShelfManager owner;
    final BookShelfItem item;
    final int viewType;
    final int position;
    final ShelfAdapter adapter;
    final boolean[] changed;

    ShelfDeleteCallback ( BookShelfManager activity, BookShelfItem def, int type, int pos, ShelfAdapter shelfAdapter, boolean[] book_changed )
    {
        owner = activity;
        item = def; viewType = type; position = pos;
        adapter = shelfAdapter; changed = book_changed;
    }

    @Override
    public final void onResult ( int which )
    {
        boolean success;
        // Only the positive button also removes files; any other button still deletes the record.
        boolean remove_file = which == DialogInterface.BUTTON_POSITIVE;
        List<BookShelfItem> books = new ArrayList< BookShelfItem > ();
        if ( item instanceof BookShelfGroup )
        {
            BookShelfGroup group = ( BookShelfGroup ) item;
            // A group is deleted by its group id, and all of its member books are gathered for
            // cache eviction.
            success = Config.DeleteBookshelfById ( group.iGroupId, -1, false, remove_file );
            books.addAll ( group.iItems );
        }
        else
        {
            success = Config.DeleteReadRecord ( item.iId, item.iFileFullName, item.iCoverPath, item.iOnlineType, remove_file );
            books.add ( item );
        }
        if ( success )
        {
            BookCacheManager.getInstance ().removeBooks ( books );
        }
        if ( success )
        {
            // 0: list view, 1: grid view, 2: open folder
            if ( viewType == 0 )
            {
                owner.listView.removeItemAnimated ( position, new RemoveGroupAnimEnd ( this ) );
            }
            else if ( viewType == 1 )
            {
                owner.gridView.removeItemAnimated ( position, new RemoveItemAnimEnd ( this ) );
            }
            else if ( viewType == 2 )
            {
                owner.folderView.getGridView ().removeItemAnimated ( position, new RemoveAnimEndRefresh ( this ) );
            }
            // ShelfDialogDismissListener shares this array; clearing it stops that listener from
            // refreshing again on dismiss.
            changed[0] = false;
        }
        else
        {
            // The failure path redraws the adapter with every item visible.
            adapter.setAllVisible ( true );
            adapter.notifyDataSetChanged ();
        }
    }
}
