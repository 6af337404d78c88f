/*
 * Tracks device state shared through one static instance: whether external storage is readable or
 * writable, its path, a status bar measurement and display metrics. register() must run before the
 * instance methods, getDisplayMetrics2 or isTablet are used. It creates the instance, registers a
 * MediaMountReceiver for mount and eject broadcasts and takes a first storage reading. Each
 * broadcast calls refreshStorageState again, which rewrites the readable and writable flags and
 * the static externalPath. The screen helpers either read cached metrics or query the default
 * display, choosing the reflective call by SDK level.
 */
package com.fenneLin.theme;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import java.lang.reflect.Method;

public final class DeviceEnvironment {
    /**
     * Stays -1 if the static block throws; otherwise holds whatever AppUtils.getStatusBarHeight
     * returns for the application.
     */
    public static int contextValue;
    /**
     * Absolute external storage directory, or null after refreshStorageState finds storage
     * unreadable.
     */
    public static String externalPath;
    static DeviceEnvironment instance;
    /**
     * MediaMountReceiver dismisses and clears this once storage becomes readable again.
     */
    public AlertDialog dialog;
    public boolean readable;
    private BroadcastReceiver mediaReceiver;
    /**
     * Filled lazily by getDisplayMetrics2 from the application resources and then reused.
     */
    private DisplayMetrics metrics;
    public boolean writable;

    static {
        DeviceEnvironment.contextValue = -1;
        try {
            DeviceEnvironment.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            DeviceEnvironment.contextValue = AppUtils.getStatusBarHeight(MyApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DeviceEnvironment() {
        super();
    }

    /**
     * Returns null until register has run at least once.
     */
    public static DeviceEnvironment getInstance() {
        return instance;
    }

    public static void register() {
        if(DeviceEnvironment.instance == null) {
            DeviceEnvironment.instance = new DeviceEnvironment();
        }

        // This flag is reset to false on every call to register.
        Config.FilemanSec.iHaveRoot = false;
        DeviceEnvironment.instance.mediaReceiver = new MediaMountReceiver(DeviceEnvironment.instance);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        // Media broadcasts carry a file: data URI, and a filter without a data scheme would not
        // match them.
        filter.addDataScheme("file");
        MyApplication.getInstance().registerReceiver(DeviceEnvironment.instance.mediaReceiver, filter);
        // The first reading is taken here so the flags are valid before any broadcast arrives.
        DeviceEnvironment.instance.refreshStorageState();
    }

    public static DisplayMetrics getDisplayMetrics2() {
        // Reads the static instance, so calling this before register throws a
        // NullPointerException.
        if(DeviceEnvironment.instance.metrics == null) {
            DeviceEnvironment.instance.metrics = MyApplication.getInstance().getResources().getDisplayMetrics();
        }

        return DeviceEnvironment.instance.metrics;
    }

    public static boolean isTablet() {
        DisplayMetrics displayMetrics = DeviceEnvironment.getDisplayMetrics2();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Only the longer side is compared with 800 pixels: 1280x720 gives true, while 800x480
        // gives false because 800 is not above 800.
        return width > height ? width > 800 : height > 800;
    }

    public static int getRealHeight() {
        int height = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((WindowManager)MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int sdkInt = Build.VERSION.SDK_INT;
        // Below SDK 13 there is no hidden call to try, so the ordinary metrics height is used.
        if(sdkInt < 13) {
            height = displayMetrics.heightPixels;
        }
        else if(sdkInt == 13) {
            // hidden Display methods are reached through reflection
            try {
                Method method = display.getClass().getMethod("getRealHeight");
                height = ((Integer)method.invoke(display));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if(sdkInt > 13 && sdkInt < 17) {
            try {
                Method method = display.getClass().getMethod("getRawHeight");
                height = ((Integer)method.invoke(display));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                // From SDK 17, getRealMetrics overwrites displayMetrics in place, so heightPixels
                // then holds the full height.
                Method method = display.getClass().getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, displayMetrics);
                height = displayMetrics.heightPixels;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        // A failed reflective call leaves height at 0; the ordinary metrics height is used instead
        // of returning 0.
        if(height <= 0) {
            height = displayMetrics.heightPixels;
        }

        return height;
    }

    public final void refreshStorageState() {
        String state = Environment.getExternalStorageState();
        // These strings match Environment's mounted and read-only-mounted states; every other
        // state counts as neither readable nor writable.
        if("mounted".equals(state)) {
            this.readable = true;
            this.writable = true;
        }
        else if("mounted_ro".equals(state)) {
            this.readable = true;
            this.writable = false;
        }
        else {
            this.readable = false;
            this.writable = false;
        }

        if(this.readable) {
            DeviceEnvironment.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            return;
        }

        DeviceEnvironment.externalPath = null;
    }

    /**
     * Must follow register, because it unregisters the receiver stored there.
     */
    public final void unregister() {
        MyApplication.getInstance().unregisterReceiver(this.mediaReceiver);
    }
}
