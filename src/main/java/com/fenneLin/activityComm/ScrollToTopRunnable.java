/*
 * Smooth-scrolls the shelf view for the current mode back to position 0, then notifies
 * pushFragment. Nothing happens once the activity is null or finishing. Any Exception thrown here
 * is caught and dropped.
 */
package com.fenneLin.activityComm;

final class ScrollToTopRunnable implements Runnable
{
    final BookShelfManager owner;

    ScrollToTopRunnable ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final void run ()
    {
        try
        {
            if ( owner.activity != null && !owner.activity.isFinishing () )
            {
                if( BookShelfManager.isListViewMode () )
                {
                    owner.listView.smoothScrollToPosition ( 0 );
                }
                else
                {
                    owner.gridView.smoothScrollToPosition ( 0 );
                }
                owner.pushFragment.onScrollToTop ();
            }
        }
        catch ( Exception e )
        {
        }
    }
}
