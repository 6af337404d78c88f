package com.fenneLin.activityComm;

import com.fenneLin.misc.DialogManager;

final class TextReaderCleanupRunnable implements Runnable
{
    final BookShelfFragment owner;

    TextReaderCleanupRunnable ( BookShelfFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void run ()
    {
        if ( TextReader.readFinished )
        {
            DialogManager.getInstance().showPending ( owner.activity );
            // Flag is cleared after showing, so each set of readFinished yields one pending dialog
            TextReader.readFinished = false;
        }
    }
}
