/*
 * Receives item events from the shelf list. A menu request starts delete confirmation with view
 * type 0, the list-view case. A selection posts a ShelfPageChangeRunnable only when not in edit
 * mode.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ShelfPageCallback;

final class ShelfPageListener implements ShelfPageCallback
{
    final BookShelfManager owner;

    ShelfPageListener ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onItemMenu ( int page )
    {
        BookShelfManager.confirmDeleteRecord ( owner, page, 0 );
    }

    @Override
    public final void onItemSelect ( int page )
    {
        if ( ! owner.editMode )
        {
            owner.listView.post ( new ShelfPageChangeRunnable ( this, page ) );
        }
    }
}
