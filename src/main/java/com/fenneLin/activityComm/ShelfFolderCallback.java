/*
 * Answers events from the open folder view. A detail request opens the info dialog for the group
 * member at that index. A release hint shows one of two fixed messages chosen by the flag. A menu
 * request starts delete confirmation with view type 2, the open-folder case.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.views.DragGridFolder;
import com.fenneLin.views.ShelfEventCallback;

final class ShelfFolderCallback implements ShelfEventCallback
{
    final BookShelfManager owner;

    ShelfFolderCallback ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onItemDetail ( int para1 )
    {
        // Indexes outside the group are ignored instead of failing in get.
        if ( para1 >= 0 && para1 < owner.folderView.getGroup ().iItems.size () )
        {
            DragGridFolder folder = owner.folderView;
            DragGridFolder.resetPressState ();
            BookShelfItem shelf_item = owner.folderView.getGroup ().iItems.get ( para1 );
            owner.folderManager.showBookInfoDialog ( shelf_item );
        }
    }

    @Override
    public final void onReleaseHint ( boolean para1 )
    {
        SelectionManager.showHint ( para1 ? "\u677e\u624b\u6253\u5f00\u4e66\u7c4d\u8be6\u60c5" : "\u677e\u624b\u8fdb\u5165\u591a\u9009\u6a21\u5f0f" );
    }

    @Override
    public final void onItemMenu ( int para1 )
    {
        BookShelfManager.confirmDeleteRecord ( owner, para1, 2 );
    }
}
