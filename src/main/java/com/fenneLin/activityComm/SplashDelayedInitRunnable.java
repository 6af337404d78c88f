/*
 * Runnable that calls the splash screen's checkLogin, so the check can be posted to run later.
 */
package com.fenneLin.activityComm;

final class SplashDelayedInitRunnable implements Runnable {
    final Splash splash;

    SplashDelayedInitRunnable(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        this.splash.checkLogin();
    }
}
