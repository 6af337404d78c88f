/*
 * Pending permission request handed to the splash rationale dialog. a() asks the system for the
 * splash permissions under request code 0, and b() restarts SplashPermissionHelper's check.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

final class PermissionRequestCallback implements PermissionRequest {
    /**
     * Held weakly, so a dialog holding this request does not keep a finished Splash alive; both
     * methods do nothing once it is collected.
     */
    private final WeakReference<Splash> splashRef;

    private PermissionRequestCallback(Splash target) {
        this.splashRef = new WeakReference<>(target);
    }

    /**
     * The byte argument is unused and only selects this package-visible constructor.
     */
    PermissionRequestCallback(Splash target, byte b) {
        this(target);
    }

    @Override
    public final void a() {
        Splash splash = this.splashRef.get();
        if (splash != null) {
            ActivityCompat.requestPermissions(splash, SplashPermissionHelper.PERMISSIONS, 0);
        }
    }

    @Override
    public final void b() {
        Splash splash = this.splashRef.get();
        if (splash != null) {
            SplashPermissionHelper.requestPermissions(splash);
        }
    }
}
