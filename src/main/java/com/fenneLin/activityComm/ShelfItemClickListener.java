/*
 * Handles taps on books inside the open folder. In select mode a tap only toggles the book's
 * check. Otherwise a book with iFileTypeRaw -3 opens Activity_Subject with the fixed id extra, and
 * any other book opens through openBookWithRects using its cell rectangle.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.config.Config;

final class ShelfItemClickListener implements AdapterView.OnItemClickListener
{
    final BookShelfManager owner;

    ShelfItemClickListener ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onItemClick ( AdapterView<?> parent, View item, int pos, long id )
    {
        if ( owner.folderView.isSelectMode () )
        {
            owner.toggleItemCheck ( pos, owner.folderView.getGroup ().iItems );
        }
        else
        {
            if ( owner.folderView.getGroup ().iItems.get ( pos ).iFileTypeRaw == -3 )
            {
                Intent intent = new Intent ( owner.activity, Activity_Subject.class );
                intent.putExtra ( "id", "2678" );
                owner.activity.startActivity ( intent );
            }
            else
            {
                // With iLastReadOrder set, the second rectangle is passed as null. The folder's
                // animating state is stored before the book opens.
                boolean clear = Config.SystemSec.iLastReadOrder;
                Rect view_rect = owner.folderView.getItemRect ( pos, true );
                BookShelfManager.setFolderAnimating ( owner.folderView.isAnimating () );
                owner.openBookWithRects ( owner.folderView.getGroup ().iItems.get ( pos ), view_rect, clear ? null : view_rect );
            }
        }
    }
}
