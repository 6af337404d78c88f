/*
 * Reacts to the media mount and eject broadcasts registered by DeviceEnvironment.register. It
 * re-reads the storage state, dismisses the environment's dialog once storage is readable, and
 * otherwise asks the running MainSlidingActivity, if there is one, to show its USB-mode dialog.
 */
package com.fenneLin.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.activityComm.MainSlidingActivity;

final class MediaMountReceiver extends BroadcastReceiver {
    final DeviceEnvironment environment;

    MediaMountReceiver(DeviceEnvironment environment) {
        super();
        this.environment = environment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.environment.refreshStorageState();
        if(this.environment.readable) {
            // When this receiver comes from register, environment and DeviceEnvironment.instance
            // are the same object.
            if(DeviceEnvironment.instance.dialog != null) {
                DeviceEnvironment.instance.dialog.dismiss();
                DeviceEnvironment.instance.dialog = null;
            }
        }
        else if(MainSlidingActivity.getInstance() != null) {
            MainSlidingActivity.getInstance().showUsbModeDialog();
        }
    }
}
