/*
 * The reverse of ShelfLastReadComparator: it compares the second item's iLastRead to the first's,
 * which gives descending order. Equal values return 0, so a stable sort keeps their order.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;

import java.util.Comparator;

final class ShelfLastReadDescComparator implements Comparator
{
    final BookShelfManager owner;

    ShelfLastReadDescComparator ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final int compare ( Object obj1, Object obj2 )
    {
        BookShelfItem shelfItem1 = ( BookShelfItem ) obj1;
        BookShelfItem shelfItem2 = ( BookShelfItem ) obj2;
        int not_top = shelfItem2.iLastRead.compareTo ( shelfItem1.iLastRead );
        return not_top;
    }
}
