/*
 * Sends a tap on a bookmark row by the manager's editMode flag: in edit mode it toggles that row's
 * check, otherwise it opens the bookmark at that position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener
{
    final BookmarkManager owner;

    BookmarkItemClickListener ( BookmarkManager activity )
    {
        owner = activity;
    }

    @Override
    public final void onItemClick ( AdapterView<?> adapterView, View view, int pos, long rowId )
    {
        if ( owner.editMode )
        {
            owner.toggleBookmarkCheck ( pos );
        }
        else
        {
            owner.openBookmark ( pos );
        }
    }
}
