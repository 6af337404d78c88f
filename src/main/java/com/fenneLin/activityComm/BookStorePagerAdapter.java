/*
 * Turns the owning home fragment's tab list into ViewPager pages, reading the tabs, the live page
 * map and the page factory straight from that owner. instantiateItem gets a page from the owner,
 * adds it to the container, records it in fragmentMap under its position, and posts a
 * PagerFragmentLoader that assigns the tab's category later. destroyItem reverses both steps. Each
 * page is itself the key object, so isViewFromObject is plain identity.
 */
package com.fenneLin.activityComm;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.bookstore.BookStoreCategory;
import com.fenneLin.views.BookStoreFragment;

final class BookStorePagerAdapter extends PagerAdapter
{
    final BookStoreHomeFragment owner;

    BookStorePagerAdapter ( BookStoreHomeFragment fragment )
    {
        super ();
        owner = fragment;
    }

    @Override
    public final void destroyItem ( ViewGroup container, int position, Object obj )
    {
        // Removing the entry keeps fragmentMap limited to pages that are attached to the
        // container.
        BookStoreFragment fragment = owner.fragmentMap.remove ( Integer.valueOf ( position ) );
        container.removeView ( fragment );
    }

    @Override
    public final int getCount()
    {
        // A null tab list gives zero pages, and getPageTitle then returns an empty title.
        if ( owner.tabs == null ) return 0;
        else 
            return owner.tabs.size ();
    }

    @Override
    public final CharSequence getPageTitle ( int position )
    {
        if ( owner.tabs == null )
            return "";
        else
            return owner.tabs.get ( position ).name;
    }

    @Override
    public final Object instantiateItem ( ViewGroup container, int position )
    {
        BookStoreFragment fragment = owner.obtainFragment ( position );
        container.addView ( fragment );
        owner.fragmentMap.put ( position, fragment );
        // The category is assigned after a delay: 400 ms when the owner holds exactly one
        // fragment, otherwise queued with no delay.
        fragment.postDelayed ( new PagerFragmentLoader ( this, fragment, position ), owner.fragments.size () == 1 ? 400L : 0L );
        return fragment;
    }

    @Override
    public final boolean isViewFromObject ( View view, Object obj )
    {
        return view == obj;
    }
}
