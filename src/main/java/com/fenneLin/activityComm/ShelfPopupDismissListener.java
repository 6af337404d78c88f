/*
 * When the popup closes, rebuilds the adapters if the open folder's group is now empty, and
 * otherwise only notifies them. It then re-enables shelf actions and restores the toolbar.
 */
package com.fenneLin.activityComm;

import android.widget.PopupWindow;

final class ShelfPopupDismissListener implements PopupWindow.OnDismissListener
{
    final BookShelfManager owner;

    ShelfPopupDismissListener ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onDismiss ()
    {
        if( owner.folderView.getGroup ().iItems.size () == 0 )
        {
            owner.refreshAdapters ();
        }
        else
        {
            owner.notifyAdapters ();
        }
        owner.setShelfActionsEnabled ( true );
        owner.restoreToolbar ();
    }
}
