/*
 * Same body as RefreshRunnable: run calls refreshVip on the VipManager singleton and nothing else.
 */
package com.fenneLin.activityComm;

import com.fenneLin.misc.VipManager;

final class ReloadRunnable implements Runnable {
    final MenuFragment owner;

    ReloadRunnable(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        VipManager.getInstance().refreshVip();
    }
}
