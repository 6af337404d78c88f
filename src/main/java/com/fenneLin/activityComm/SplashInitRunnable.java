/*
 * Runnable that runs the splash screen's checkLogin when a handler or view executes it.
 */
package com.fenneLin.activityComm;

final class SplashInitRunnable implements Runnable {
    final Splash splash;

    SplashInitRunnable(Splash splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        this.splash.checkLogin();
    }
}
