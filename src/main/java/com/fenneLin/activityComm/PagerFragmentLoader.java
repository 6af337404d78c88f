/*
 * Deferred step of BookStorePagerAdapter.instantiateItem: it gives the page the id of the tab at
 * its position. It reads owner.tabs when it runs, so that index must still exist then.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreCategory;
import com.fenneLin.views.BookStoreFragment;

final class PagerFragmentLoader implements Runnable
{
    final BookStorePagerAdapter adapter;
    final BookStoreFragment fragment;
    final int position;

    PagerFragmentLoader ( BookStorePagerAdapter pagerAdapter, BookStoreFragment rootView, int index )
    {
        adapter = pagerAdapter;
        fragment = rootView;
        position = index;
    }

    @Override
    public final void run ()
    {
        fragment.setCategoryId ( adapter.owner.tabs.get ( position ).id );
    }
}
