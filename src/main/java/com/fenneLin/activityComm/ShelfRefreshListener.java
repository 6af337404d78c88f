/*
 * Disables shelf actions when a refresh is reported; the popup dismiss and group action handlers
 * enable them again.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ShelfRefreshCallback;

final class ShelfRefreshListener implements ShelfRefreshCallback
{
    final BookShelfManager owner;

    ShelfRefreshListener ( BookShelfManager activity )
    {
        owner = activity;
    }

    @Override
    public final void onRefresh ()
    {
        owner.setShelfActionsEnabled ( false );
    }
}
