/*
 * Re-enables shelf actions, then opens the package group for a group with a positive iMonthPkgId
 * or group id -2147483647. Every other group gets the folder toolbar.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.views.ShelfGroupCallback;

final class ShelfGroupActionListener implements ShelfGroupCallback
{
    final BookShelfManager owner;
    final BookShelfGroup group;

    ShelfGroupActionListener ( BookShelfManager activity, BookShelfGroup shelfGroup )
    {
        group = shelfGroup;
        owner = activity;
    }

    @Override
    public final void onGroupAction ()
    {
        owner.setShelfActionsEnabled ( true );
        if ( group.iMonthPkgId > 0L || group.iGroupId == -2147483647 ) owner.openPackageGroup ();
        else BookShelfManager.showFolderToolbar ( owner );
    }
}
