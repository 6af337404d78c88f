/*
 * Dialog button handler that retries a permission request by calling its a() method; with
 * PermissionRequestCallback, that shows the system permission prompt again.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

import permissions.dispatcher.PermissionRequest;

final class PermissionRetryClickListener implements DialogInterface.OnClickListener {
    final Splash splash;
    final PermissionRequest request;

    PermissionRetryClickListener(Splash splash, PermissionRequest request) {
        this.splash = splash;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.request.a();
    }
}
