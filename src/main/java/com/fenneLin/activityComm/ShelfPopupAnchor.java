/*
 * Gives the shelf popup its anchor: the list view in list mode, the grid view otherwise. The
 * choice is made on each call. On dismiss it notifies pushFragment, and show does nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ShelfPopupHost;

final class ShelfPopupAnchor extends ShelfPopupHost
{
    final BookShelfManager owner;

    ShelfPopupAnchor ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final View getAnchorView ()
    {
        return BookShelfManager.isListViewMode() ? owner.listView : owner.gridView;
    }

    @Override
    public final void onShow ()
    {
        
    }

    @Override
    public final void onDismiss ()
    {
        owner.pushFragment.onPopupDismiss ();
    }
}
