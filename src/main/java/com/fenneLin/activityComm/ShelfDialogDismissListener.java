/*
 * When the delete dialog closes, redraws the shelf adapter with all items visible, but only while
 * the shared changed[0] is still true. ShelfDeleteCallback clears the flag after a successful
 * delete.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import com.fenneLin.adapter.ShelfAdapter;

final class ShelfDialogDismissListener implements DialogInterface.OnDismissListener
{
    final BookShelfManager owner;
    final boolean[] changed;
    final ShelfAdapter adapter;

    ShelfDialogDismissListener ( BookShelfManager activity, boolean[] book_changed, ShelfAdapter shelfAdapter )
    {
        owner = activity; changed = book_changed;
        adapter = shelfAdapter;
    }

    @Override
    public final void onDismiss ( DialogInterface dialog )
    {
        if ( changed[0] )
        {
            adapter.setAllVisible ( true );
            adapter.notifyDataSetChanged ();
        }
    }
}
