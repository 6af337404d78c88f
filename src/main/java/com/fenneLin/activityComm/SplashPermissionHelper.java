/*
 * Drives the splash screen's runtime permission check for phone state and external storage.
 * requestPermissions moves on when both are granted, shows the rationale dialog when Android asks
 * for one, and otherwise prompts the user. onRequestResult handles the user's answer.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashPermissionHelper {
    /**
     * Both permissions are always requested and checked together under request code 0.
     */
    static final String[] PERMISSIONS = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void requestPermissions(Splash target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.launchNextScreen();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.showRationaleDialog(new PermissionRequestCallback(target, (byte) 0));
        } else {
            // The system prompt is answered through onRequestResult under the same request code 0.
            ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }
    }

    static void onRequestResult(Splash target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.launchNextScreen();
                    return;
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    requestPermissions(target);
                    return;
                } else {
                    target.showPermissionTips();
                    return;
                }
            default:
                return;
        }
    }
}
