/*
 * Dialog button handler that finishes the splash screen, whichever button index it receives.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class SplashExitClickListener implements DialogInterface.OnClickListener {
    final Splash splash;

    SplashExitClickListener(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.splash.finish();
    }
}
