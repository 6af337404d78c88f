/*
 * Runnable that starts SplashPermissionHelper's permission check for the splash screen when run.
 */
package com.fenneLin.activityComm;

final class SplashPermissionRunnable implements Runnable {
    final Splash splash;

    SplashPermissionRunnable(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        SplashPermissionHelper.requestPermissions(this.splash);
    }
}
