/*
 * Advances the loading animation of a WindowsLoad by one step and redraws it.
 */
package com.fenneLin.views;

final class WindowsLoadRunnable implements Runnable {
    final WindowsLoad load;

    WindowsLoadRunnable(WindowsLoad windowsLoad) {
        load = windowsLoad;
    }

    @Override
    public final void run() {
        load.updateAnimation();
        load.invalidate();
    }
}
