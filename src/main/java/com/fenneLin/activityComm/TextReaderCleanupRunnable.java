/*
 * Checks the static TextReader.readFinished flag. When it is set, shows DialogManager's pending
 * dialog on the owner's activity and clears the flag, so each time the flag is set the dialog
 * appears once.
 */
package com.fenneLin.activityComm;

import com.fenneLin.misc.DialogManager;

final class TextReaderCleanupRunnable implements Runnable
{
    final BookShelfManager owner;

    TextReaderCleanupRunnable ( BookShelfManager fragment )
    {
        owner = fragment;
    }

    @Override
    public final void run ()
    {
        if ( TextReader.readFinished )
        {
            DialogManager.getInstance().showPending ( owner.activity );
            TextReader.readFinished = false;
        }
    }
}
