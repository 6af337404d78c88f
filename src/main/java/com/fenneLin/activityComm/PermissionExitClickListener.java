/*
 * Dialog button handler that closes the splash screen and then calls b() on the pending permission
 * request. For PermissionRequestCallback, b() re-enters the permission check while the splash is
 * still reachable.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

final class PermissionExitClickListener implements DialogInterface.OnClickListener {
    final Splash splash;
    final PermissionRequest request;

    PermissionExitClickListener(Splash splash, PermissionRequest request) {
        this.splash = splash;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.splash.finish();
        this.request.b();
    }
}
