/*
 * Orders shelf items by iLastRead ascending using its natural compareTo. Equal values give 0, and
 * a null iLastRead on the first item throws NullPointerException.
 */
package com.fenneLin.activityComm;

import com.fenneLin.entity.BookShelfItem;

import java.util.Comparator;

final class ShelfLastReadComparator implements Comparator
{
    final BookShelfManager owner;

    ShelfLastReadComparator ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final int compare ( Object obj1, Object obj2 )
    {
        BookShelfItem shelfItem1 = ( BookShelfItem ) obj1;
        BookShelfItem shelfItem2 = ( BookShelfItem ) obj2;
        int not_top = shelfItem1.iLastRead.compareTo ( shelfItem2.iLastRead );
        return not_top;
    }
}
