/*
 * Static helpers for an Android reader: screen, navigation-bar and notch measurement, density
 * bucketing, bitmap decoding, bottom sheet dialogs built on SlideDialog, time and count
 * formatting, JSON history lists kept in Config, APK install, clipboard, network type and window
 * flags. The bitmap decoders share one pattern: an optional bounds-only pass picks inSampleSize,
 * then the real decode runs with a bounded retry after OutOfMemoryError. Several methods share
 * static state. serverTime is written by updateServerTime and read by every relative or
 * remaining-time formatter, so it must be refreshed first; until then it is 0. networkType,
 * hasNavBarCache and screenDiffPx are caches filled lazily by their own methods. The dialog
 * builders inflate a layout, fill or hide each view, show the dialog and then style its
 * backgrounds. Any failure makes them return null.
 */
package com.fenneLin.theme;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import common.util.text.strings.StringUtils2;

import common.util.text.strings.StringUtils2;

import com.aerfa.reader.R;
import com.google.gson.JsonPrimitive;
import com.fenneLin.activityComm.AndroidOPermissionActivity;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.BookShelfManager;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpSigner;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.misc.UcCatalogReader;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.DrawableFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class AppUtils {
    /**
     * Character source for generateSignToken, which copies a window of signLength characters from
     * it chosen by the day of the month. Its length decides whether that window wraps back to the
     * start.
     */
    static String fallbackText = "SIGN_SALT_PLACEHOLDER_REPLACE_WITH_REAL_SECRET_VALUE";
    static char[] fallbackChars = fallbackText.toCharArray();
    /**
     * Number of characters generateSignToken takes from fallbackChars before appending the date.
     */
    static int signLength = 20;
    /**
     * Stays null until the first hasSoftNavBar call. After that, the result is reused for the life
     * of the process and never recomputed, even if the configuration changes.
     */
    private static Boolean hasNavBarCache = null;
    /**
     * Tried in this order by findCoverFile. The first candidate file that exists is returned, so a
     * .jpeg cover shadows a .png cover with the same base name.
     */
    private static String[] imageExtensions = {".jpeg", ".jpg", ".png", ".gif", };
    /**
     * Milliseconds since the epoch, taken from the device clock by updateServerTime. It is 0 until
     * that runs. The relative-time formatters subtract against it, so a stale value shifts all
     * their output.
     */
    private static long serverTime = 0;

    /**
     * Cache filled by detectNetworkType: 0 for none or unavailable, 1 for Wi-Fi, 2 for GPRS, EDGE
     * or CDMA mobile, and 3 for any other mobile subtype. Null means it has not been detected yet.
     */
    public static Integer networkType = null;
    /**
     * Written only as a side effect of hasNavBarOnScreen: the absolute difference between the real
     * and usable display heights in pixels.
     */
    public static int screenDiffPx = 0;
    // 为 true 时 addExtraHeight 会给 view 增加 20dp 高度
    public static boolean needsExtraPadding = false;

    /** The device's id (IMEI), as read at start. */
    public static String getDeviceId() {
        return MyApplication.deviceId;
    }

    /**
     * Check if the device has a navigation bar (soft keys).
     */
    public static boolean hasNavBarOnScreen(Activity activity) {
        int realWidth = 0, realHeight = 0;
        int usableWidth = 0, usableHeight = 0;
        try {
            Display d = activity.getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            // getRealMetrics exists only from API 17. Below that, realDisplayMetrics keeps its
            // zero sizes, both differences go negative and the method returns false.
            if (Build.VERSION.SDK_INT >= 17) {
                d.getRealMetrics(realDisplayMetrics);
            }

            realHeight = realDisplayMetrics.heightPixels;
            realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            usableHeight = displayMetrics.heightPixels;
            usableWidth = displayMetrics.widthPixels;
            // Example: a real height of 2340 px and a usable height of 2214 px store 126 px here.
            // Callers read it after this method has run.
            screenDiffPx = Math.abs(realHeight - usableHeight);
        } catch (Exception e) {
        }
        // True when either usable dimension is smaller than the real one, so a bar on the side in
        // landscape counts too. If an exception occurs, all four values stay at 0 and the method
        // returns false.
        return ((realWidth - usableWidth) > 0) || ((realHeight - usableHeight) > 0);
    }

    public static int getNavBarWidth(Context context) {
        int result = 0;
        // Looks up the framework dimen by name at runtime. getIdentifier returns 0 when the
        // platform does not define it, and the result then stays 0 px.
        int resourceId = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (resourceId > 0)
        {
        	result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavBarHeight(Context context) {
        int result = 0;
        // Picks the landscape or portrait framework resource name from the current orientation.
        // Both fall back to 0 px when the resource is absent.
        int resourceId = context.getResources().getIdentifier(
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "navigation_bar_height_landscape"
                        : "navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean hasSoftNavBar(Context context) {
        // Computed on the first call only. The resource value is the starting answer, and a system
        // property can then override it.
        if (hasNavBarCache == null) {
            boolean hasSoftwareKeys = true;
            Resources resources = context.getResources();
            // Without the framework bool resource, the device is treated as having hardware keys,
            // so the result is false.
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasSoftwareKeys = resources.getBoolean(id);
            } else {
                hasSoftwareKeys = false;
            }

            // Reads a system property through reflection because SystemProperties is not public
            // API. A value of "1" means hardware keys, so no soft bar. "0" forces a soft bar. Any
            // other value, or a reflection failure, keeps the resource result.
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    hasSoftwareKeys = false;
                } else if ("0".equals(navBarOverride)) {
                    hasSoftwareKeys = true;
                }
            } catch (Exception e) {
            }
            hasNavBarCache = Boolean.valueOf(hasSoftwareKeys);
        }
        return hasNavBarCache.booleanValue();
    }

    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // Reflects the internal R$dimen class to read the integer id of status_bar_height,
            // parses it from the field's string form and resolves it to pixels. Any failure is
            // printed and gives 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            String name = field.get(obj).toString();
            int id = Integer.parseInt(name);
            statusHeight = context.getResources().getDimensionPixelSize(id);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return statusHeight;
    }

    public static int dpToPx(float dp) {
        // Uses the application's display metrics, so no Context is needed, and rounds to the
        // nearest pixel. Example: 20 dp at density 3.0 gives 60 px, and 15.5 dp at density 1.5
        // gives 23.25, which rounds to 23.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication
                .getInstance().getResources().getDisplayMetrics()));
    }

    public static int getColorSafe(int colorId) {
        int color = 0;
        try {
            // A missing or invalid resource id returns 0, which is fully transparent black,
            // instead of throwing.
            color = MyApplication.getInstance().getResources().getColor(colorId);
        } catch (Exception e) {
        }
        return color;
    }

    public static int applyAlpha(int srcColor, int alpha) {
        // alpha is a percentage of the color's existing alpha, not an absolute value. Example: an
        // opaque color (alpha 255) with alpha 50 gets 255*50/100 = 127 after integer division. The
        // RGB channels are kept.
        return Color.argb(Color.alpha(srcColor) * alpha / 100, Color.red(srcColor),
                Color.green(srcColor), Color.blue(srcColor));
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics()));
    }

    public static int getScaledHeight(Bitmap bitmap, int fixWidth) {
        if (bitmap == null) {
            return 0;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Keeps the aspect ratio for a fixed target width. Example: a 400x300 bitmap with fixWidth
        // 200 gives 300/400*200 = 150, truncated toward zero.
        int newHeight = (int) (bitmapHeight * 1.0 / bitmapWidth * fixWidth);
        return newHeight;
    }

    @SuppressWarnings("unchecked")
    private static int getSystemProperty(String propName, Activity activity) {
        // A real lookup happens only when Build.MANUFACTURER equals the literal string compared
        // here. On every other device, and on any reflection failure, the result is 0, so callers
        // cannot tell "absent" from "0".
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            try {
                Class<?> clazz = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Method get = clazz.getMethod("getInt", new Class[] { String.class, int.class });
                Object invoker = clazz;
                return (Integer) get.invoke(invoker, new Object[] { new String(propName), 0 });
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public static int getDensityBucket() {
        boolean squished = false;
        // When densityDpi is already one of the standard constants listed, it is returned as is.
        // Only non-standard densities go through the nearest-bucket search below.
        switch (DeviceEnvironment.getDisplayMetrics2().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                squished = true;
                break;

            default:
                break;
        }

        if (squished) {
            return DeviceEnvironment.getDisplayMetrics2().densityDpi;
        }

        // Buckets must stay in ascending order. The loop keeps bestFinalDensity as the chosen
        // lower bucket and decides at each step whether to move up to the next one.
        int[] mDensityBuckets = new int[] {
                DisplayMetrics.DENSITY_LOW, // ldpi
                DisplayMetrics.DENSITY_MEDIUM, // mdpi
                DisplayMetrics.DENSITY_TV, // tvdpi
                DisplayMetrics.DENSITY_HIGH, // hdpi
                DisplayMetrics.DENSITY_XHIGH, // xhdpi
                DisplayMetrics.DENSITY_XXHIGH, // xxhdpi
                DisplayMetrics.DENSITY_XXXHIGH, // xxxhdpi
        };
        // 找最接近的

        int bestFinalDensity = mDensityBuckets[0];
        int density = DeviceEnvironment.getDisplayMetrics2().densityDpi;

        for (int pos = 1; pos < mDensityBuckets.length; pos++) {
            int mid = mDensityBuckets[pos];
            int low;
            boolean useHigher;
            if (bestFinalDensity > mid) {
                low = mid;
                mid = bestFinalDensity;
                useHigher = false;
            } else {
                low = bestFinalDensity;
                useHigher = true;
            }

            // When density is at or above the next bucket, the code moves up. Below it, the code
            // stays on the lower bucket if density does not exceed it, or if (2*low - density)*mid
            // > density². Example: 260 dpi stays on 240 because (480-260)*320 = 70400 > 67600. For
            // 400 dpi, (640-400)*480 = 115200 is not greater than 160000, so 480 is chosen.
            if (density < mid) {
                if (low >= density) {
                    useHigher = !useHigher;
                } else if ((low * 2 - density) * mid > density * density) {
                    useHigher = !useHigher;
                }
            }

            if (useHigher)
                bestFinalDensity = mDensityBuckets[pos];
        }

        return bestFinalDensity;
    }

    public static boolean hasNotchScreen(Activity activity) {
        boolean ret = false;
        try {
            // Returns true as soon as any check reports a notch: the system property, two vendor
            // helper classes queried by reflection, or a package-manager feature flag. Any
            // exception along the way leaves the result false.
            if (getSystemProperty("ro.miui.notch", activity) == 1 || hasHuaweiNotch()
                    || MyApplication.getInstance().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")
                    || hasFtNotch()) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    @SuppressWarnings("rawtypes")
    private static boolean hasHuaweiNotch() {
        boolean ret = false;
        // Throwable is caught as well as Exception, so a missing vendor class or a linkage error
        // on other devices gives false instead of crashing.
        try {
            ClassLoader cl = MyApplication.getInstance().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        } catch (Throwable t) {

        }
        return ret;
    }

    @SuppressWarnings("rawtypes")
    private static boolean hasFtNotch() {
        boolean ret = false;
        try {
            ClassLoader cl = MyApplication.getInstance().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("android.util.FtFeature");
            Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
            // The integer flag is passed unchanged to the vendor's static feature query. The
            // result is false when the class or method does not exist.
            int SHAPE_NOTCH = 0x00000020;
            ret = (Boolean) get.invoke(HwNotchSizeUtil, SHAPE_NOTCH);
        } catch (Exception e) {

        } catch (Throwable t) {

        }
        return ret;
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // With a non-positive limit, the bounds pass is skipped and the resource decodes at full
        // size with inSampleSize 1.
        if (maxWidth <= 0 || maxHeight <= 0) {
            options.inJustDecodeBounds = false;
        }
        // At most three attempts. OutOfMemoryError triggers System.gc and a 100 ms pause before
        // retrying, and the bounds pass does not repeat because inJustDecodeBounds is already
        // false. Any other exception logs and stops, leaving null.
        int retry = 3;
        while (retry-- > 0) {
            try {
                if (options.inJustDecodeBounds) {
                    BitmapFactory.decodeResource(res, resId, options);

                    // The larger ratio wins, so both sides fit. Example: a 1200x800 image with
                    // limits 300x300 gives ceil(4.0) = 4 and ceil(2.67) = 3, so inSampleSize is 4.
                    // The max with 1 guards images that are already small.
                    final int widthRatio = (int) Math.ceil(options.outWidth / (float) maxWidth);
                    final int heightRatio = (int) Math.ceil(options.outHeight / (float) maxHeight);
                    options.inSampleSize = Math.max(Math.max(widthRatio, heightRatio), 1);
                    options.inJustDecodeBounds = false;
                }
                bitmap = BitmapFactory.decodeResource(res, resId, options);
                break;
            } catch (OutOfMemoryError e) {
                AppLog.log("decodeResource2 oom = " + e.getMessage());
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                AppLog.log("decodeResource2 err = " + e.getMessage());
                break;
            }
        }
        return bitmap;
    }

    /**
     * Scales the bitmap down, keeping its proportions, to fit maxWidth x maxHeight. A limit of 0
     * or less leaves that side free; a bitmap that fits (or null) comes back as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float scale = 1.0F;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = (float) maxWidth / bitmap.getWidth();
        }
        // The height test uses the height after width scaling, so the smaller factor wins.
        // Example: 2000x1000 with limits 500x100 gives a width scale of 0.25 and a height of 250,
        // which is over 100, so the scale becomes 0.1 and the result is 200x100.
        if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) {
            scale = (float) maxHeight / bitmap.getHeight();
        }
        if (scale >= 1.0F) {
            return bitmap;
        }
        // Each side is clamped to at least 1 px so extreme downscales stay valid. A new bitmap is
        // returned, and the input bitmap is not modified.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    public static Bitmap decodeSampledFile(File file) {
        if (file.exists()) {
            Bitmap bitmap;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            final long size = file.length();
            // The sample size comes from the file size, not from the pixel sizes. Example: a 9 MiB
            // file gives 9/2 = 4 after integer division and sqrt(4) = 2. A 3 MiB file gives 1/1,
            // so it is decoded at full size, as is anything under 2 MiB.
            if (size < 2 * 1024 * 1024) {
                opts.inSampleSize = 1;
            } else {
                opts.inSampleSize = (int) Math.sqrt(size / 1024 / 1024 / 2);
            }
            // A missing file returns null before decoding. Once opened, the stream is closed in
            // the finally block whether decoding succeeds or not.
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            try {
                bitmap = decodeStreamSafe(inputStream, opts);
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            return bitmap;
        }
        return null;
    }

    public static Bitmap decodeStreamSafe(InputStream is, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            // One attempt only. OutOfMemoryError or any other exception is logged and gives null.
            // The stream is left for the caller to close.
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
            AppLog.log("decodeStream oom = " + e.getMessage());
            System.gc();
        } catch (Exception e) {
            AppLog.log("decodeStream err = " + e.getMessage());
        }
        return bitmap;
    }

    public static Bitmap decodeSampledPath(String path, int maxWidth, int maxHeight) {

        int retry = 3;
        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        // Same two-pass scheme as decodeSampledResource, but it decodes from a file path.
        // getDialogTipsBitmap passes -1 limits to get a full-size decode.
        if (maxWidth <= 0 || maxHeight <= 0) {
            options.inJustDecodeBounds = false;
        }

        while (retry-- > 0) {
            try {
                if (options.inJustDecodeBounds) {
                    BitmapFactory.decodeFile(path, options);

                    // Example: a 4000x3000 photo with limits 1000x1000 gives ratios 4 and 3, so
                    // inSampleSize is 4. A path that does not exist leaves outWidth unset, and the
                    // second decode then returns null.
                    final int widthRatio = (int) Math.ceil(options.outWidth / (float) maxWidth);
                    final int heightRatio = (int) Math.ceil(options.outHeight / (float) maxHeight);
                    options.inSampleSize = Math.max(Math.max(widthRatio, heightRatio), 1);
                    options.inJustDecodeBounds = false;
                }
                bitmap = BitmapFactory.decodeFile(path, options);
                break;
            } catch (OutOfMemoryError e) {
                AppLog.log("decodeFile2 oom = " + e.getMessage());
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                AppLog.log("decodeFile2 err = " + e.getMessage());
                break;
            }
        }
        return bitmap;
    }

    // 限次重试，防止OOM时陷入死循环
    public static Bitmap decodeFileSafe(String filename, BitmapFactory.Options options) {
        int retry = 3;
        Bitmap bitmap = null;
        while (retry-- > 0) {
            try {
                bitmap = BitmapFactory.decodeFile(filename, options);
                // The caller's options are used unchanged, with no bounds pass. The loop exits on
                // the first decode that does not throw, even if it returns null.
                break;
            } catch (OutOfMemoryError e) {
                AppLog.log("decodeFile oom = " + e.getMessage());
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                AppLog.log("decodeFile err = " + e.getMessage());
                break;
            }
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBytes(byte[] data, int size, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        int retry = 3;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            options.inJustDecodeBounds = false;
        }
        while (retry-- > 0) {
            try {
                if (options.inJustDecodeBounds) {
                    // Only the first size bytes of data are decoded, so size must not exceed
                    // data.length.
                    BitmapFactory.decodeByteArray(data, 0, size, options);

                    final int widthRatio = (int) Math.ceil(options.outWidth / (float) maxWidth);
                    final int heightRatio = (int) Math.ceil(options.outHeight / (float) maxHeight);
                    options.inSampleSize = Math.max(Math.max(widthRatio, heightRatio), 1);
                    options.inJustDecodeBounds = false;
                }

                bitmap = BitmapFactory.decodeByteArray(data, 0, size, options);
                break;
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    Thread.sleep(100);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                // Unlike the other decoders, a non-OOM exception returns null immediately without
                // logging.
                return null;
            }
        }
        return bitmap;
    }

    public static SlideDialog showImageDialog(Activity activity, Bitmap bitmap, String desc, String btnText, String closeBtnText, boolean isHeaderText) {
        // Delegates with btnTextIsPrimary set to true, which gives the confirm button white text
        // on a red background.
        return showImageDialogEx(activity, bitmap, desc, btnText, closeBtnText, isHeaderText, true);
    }

    public static SlideDialog showImageDialogEx(Activity activity, Bitmap bitmap, String desc, String btnText, String closeBtnText, boolean isHeaderText, boolean btnTextIsPrimary) {
        SlideDialog dlg;
        try {
            // No click handler is attached to the confirm button here. Callers set it on the
            // returned dialog. Any exception while building makes the method return null, so
            // callers must check for null.
            dlg = new SlideDialog(activity, R.layout.dialog_titlebase_container_ex_close_v2);
            AutoNightImageView imageContent_Iv = (AutoNightImageView) dlg.findViewById(R.id.image_des);
            if (bitmap != null) {
                imageContent_Iv.setImageBitmap(bitmap);
                if (bitmap != null) {
                    int origW = bitmap.getWidth();
                    int origH = bitmap.getHeight();
                    // The image fills the screen width minus 30 dp, and its height follows the
                    // bitmap's aspect ratio. Example: a 1080 px screen at density 3 gives 990 px,
                    // and a 600x300 bitmap (ratio 0.5) then gets 495 px of height.
                    int tmpLW = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(30);
                    double ratio = ((double) origH / (double) origW);
                    ViewGroup.LayoutParams vps = imageContent_Iv.getLayoutParams();
                    vps.width = tmpLW;
                    vps.height = (int) ((tmpLW) * ratio);
                    imageContent_Iv.setLayoutParams(vps);
                }
            } else {
                // 如果图片没有就直接隐藏
                imageContent_Iv.setVisibility(View.GONE);
            }

            AlignedTextView tv = (AlignedTextView) dlg.findViewById(R.id.des_tv);
            if (!TextUtils.isEmpty(desc)) {
                tv.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
                tv.setAlignedText(desc);
            } else {
                tv.setVisibility(View.GONE);
            }
            // isHeaderText decides two things: whether the close icon is shown and wired to
            // CloseDialogListener, and which background is used after show.
            if (isHeaderText) {
                dlg.findViewById(R.id.close_iv_ex).setOnClickListener(new CloseDialogListener(activity, dlg));
            } else {
                dlg.findViewById(R.id.close_iv_ex).setVisibility(View.GONE);
            }

            dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
            Window window = activity.getWindow();
            View view = window.getDecorView();
            // The dialog is anchored to the bottom using the activity content view's current
            // height, read at call time.
            int h = view.findViewById(android.R.id.content).getHeight() + 0;
            dlg.applyWindowLayout(Gravity.BOTTOM, 0, h, true);
            // show runs before playShowAnimation and before the backgrounds are set, so the
            // styling below applies to an already visible dialog.
            dlg.show();
            dlg.playShowAnimation();
            if (isHeaderText) {
                dlg.setRootBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg_v2));
            } else {
                dlg.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
            }
            View btnLL = dlg.findViewById(R.id.btngroup_ll);
            int btnBgColor = Config.ReaderSec.iNightmode ? 0xff414141 : 0xffffffff;
            // The button group first gets a rounded background colored for night mode. In primary
            // mode, that same drawable is then cast to GradientDrawable and recolored red.
            btnLL.setBackgroundDrawable(SkinManager.createRoundedBackground(GradientDrawable.RECTANGLE, new Object[]{btnBgColor}));
            AutoNightTextView confirm_tv = (AutoNightTextView) dlg.findViewById(R.id.confirm_tv);
            if (btnTextIsPrimary) {
                confirm_tv.setTextColors(0xffffffff, 0xffdcdcdc);
                GradientDrawable drawable = (GradientDrawable) dlg.findViewById(R.id.btngroup_ll).getBackground();
                drawable.setColor(0xffee423a);
            } else {
                confirm_tv.setTextColors(0xff4c4c4c, 0xff888888);
            }
            confirm_tv.setText(btnText);
            LinearLayout btnclosegroup_ll = (LinearLayout) dlg.findViewById(R.id.btnclosegroup_ll);
            btnclosegroup_ll.setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
            // An empty or null closeBtnText hides the whole close button group. Otherwise the
            // group is shown with fixed day and night text colors.
            if (TextUtils.isEmpty(closeBtnText)) {
                btnclosegroup_ll.setVisibility(View.GONE);
            } else {
                btnclosegroup_ll.setVisibility(View.VISIBLE);
                AutoNightTextView close_tv = (AutoNightTextView) dlg.findViewById(R.id.close_tv);
                close_tv.setTextColors(0xff4c4c4c, 0xff888888);
                close_tv.setText(closeBtnText);
            }
        } catch (Exception e) {
            dlg = null;
        }
        return dlg;
    }

    public static SlideDialog showGoldCoinDialog(Activity activity, BookMeta.MBookStoreStyle style, int type, int totalNum) {
        SlideDialog dlg;
        try {
            dlg = new SlideDialog(activity, R.layout.total_gold_coin_dialog_v2);
            // The style's w, z, i and H fields are read into the image URL, the height-to-width
            // ratio, the description and the button text used below.
            String url = style.w;
            float ratio = style.z;
            String desc = style.i;
            String btnText = style.H;
            AutoNightImageView imageContent_Iv = (AutoNightImageView) dlg.findViewById(R.id.image_des);
            if (!TextUtils.isEmpty(url)) {
                int tmpLW = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(30);
                ViewGroup.LayoutParams vps = imageContent_Iv.getLayoutParams();
                vps.width = tmpLW;
                // A ratio of zero or less keeps the height from the layout XML. Example: a 990 px
                // width with ratio 0.5 gives a height of 495 px.
                if(ratio > 0)
                {
                	vps.height = (int) (tmpLW*ratio);
                }
                imageContent_Iv.setLayoutParams(vps);

                // The URL is stored on the view under tag_first before the view is handed to
                // ImageLoader.loadImage.
                imageContent_Iv.setTag(R.id.tag_first, url);
                ImageLoader.getInstance().loadImage(imageContent_Iv, false);
            } else {
                // 如果图片没有就直接隐藏
                imageContent_Iv.setVisibility(View.GONE);
            }

            AlignedTextView tv = (AlignedTextView) dlg.findViewById(R.id.des_tv);
            if (!TextUtils.isEmpty(desc)) {
                tv.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
                tv.setAlignedText(desc);
            } else {
                tv.setVisibility(View.GONE);
            }
            // Type 1 shows the coin header. img_bg_rl slides from its current translationY to 0
            // over 300 ms with deceleration, and totalNum is shown in bold. Every other type hides
            // the header and the top background.
            if (type == 1) {
                RelativeLayout img_bg_rl = (RelativeLayout) dlg.findViewById(R.id.img_bg_rl);
                img_bg_rl.setVisibility(View.VISIBLE);
                if (img_bg_rl != null) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(img_bg_rl, "translationY", img_bg_rl.getTranslationY(), 0f).setDuration(300);
                    Interpolator interpolator = new DecelerateInterpolator();
                    animator.setInterpolator(interpolator);
                    animator.start();
                }
                TextView total_coin_tv = (TextView) dlg.findViewById(R.id.total_coin_tv);
                String text = String.valueOf(totalNum);
                SpannableString spannableString = new SpannableString(text);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                total_coin_tv.setText(spannableString);
                dlg.findViewById(R.id.topbg).setVisibility(View.VISIBLE);
            } else {
                dlg.findViewById(R.id.img_bg_rl).setVisibility(View.GONE);
                dlg.findViewById(R.id.topbg).setVisibility(View.GONE);
            }

            // The close icon's listener receives type, so its behavior can depend on which variant
            // was shown.
            dlg.findViewById(R.id.close_iv_ex).setOnClickListener(new GoldCoinActionListener(type, dlg, activity));
            dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
            Window window = activity.getWindow();
            View view = window.getDecorView();
            int h = view.findViewById(android.R.id.content).getHeight() + 0;
            dlg.applyWindowLayout(Gravity.BOTTOM, 0, h, true);
            dlg.show();
            dlg.playShowAnimation();
            dlg.setRootBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg_v2));
            View btnLL = dlg.findViewById(R.id.btngroup_ll);
            int btnBgColor = Config.ReaderSec.iNightmode ? 0xff414141 : 0xffffffff;
            btnLL.setBackgroundDrawable(SkinManager.createRoundedBackground(GradientDrawable.RECTANGLE, new Object[]{btnBgColor}));
            AutoNightTextView confirm_tv = (AutoNightTextView) dlg.findViewById(R.id.confirm_tv);
            confirm_tv.setTextColors(0xffffffff, 0xffdcdcdc);
            GradientDrawable drawable = (GradientDrawable) dlg.findViewById(R.id.btngroup_ll).getBackground();
            drawable.setColor(0xffee423a);
            // An empty button text falls back to the literal label. The close button group is
            // always hidden in this dialog.
            if (TextUtils.isEmpty(btnText)) {
                confirm_tv.setText("确定");
            } else {
                confirm_tv.setText(btnText);
            }
            LinearLayout btnclosegroup_ll = (LinearLayout) dlg.findViewById(R.id.btnclosegroup_ll);
            btnclosegroup_ll.setVisibility(View.GONE);

        } catch (Exception e) {
            dlg = null;
        }
        return dlg;
    }

    public static SlideDialog showAgreementDialog(Activity activity, String sureText, String closeText) {
        SlideDialog dlg;
        try {
            dlg = new SlideDialog(activity, R.layout.dialog_titlebase_v2);
            ScrollView scroll_tv = (ScrollView) dlg.findViewById(R.id.scroll_tv);
            // A fixed scroll area height of 400 dp keeps the long text scrollable inside the
            // bottom sheet.
            scroll_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(400)));
            AlignedTextView des_tv = (AlignedTextView) dlg.findViewById(R.id.title_tv);
            des_tv.setContentColor(0xff666666);
            des_tv.setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, 14f);
            // The agreement text is a fixed literal. sureText and closeText only label the
            // buttons, and no click handlers are set here.
            des_tv.setAlignedText("用户使用协议\n" +
                    "在您使用本应用前，请您务必仔细阅读并透彻理解本声明。您可以选择不使用本应用，但如果您选择了使用，您的使用行为将被视为对本声明全部内容的认可。\n" +
                    "\n" +
                    "【百度网盘书库用户协议】\n" +
                    "1、内置百度网盘书库为百度网盘辅助效率工具，由百度开放平台接口支持实现，可高效提高个人百度网盘内各类小说图书的管理和阅读。    \n" +
                    "2、用户使用内容需遵循百度网盘管理要求。任何出现内容丢失或因内容原因引起用户账号受限等问题，皆与我方无关。\n" +
                    "3、社区板块为网盘用户提供良好的互动交流之用，所涉及网盘内容都由百度网盘个人用户在百度网盘开放平台接口框架内的自主交流与分享，我方不做任何内容存储管理。同时我方有权对用户在本产品内分享的内容进行检查，严禁出现内容涉黄涉暴或其他违反国家法律规定。一经发现，我方必将严格处理。\n" +
                    "4、本产品内所涉及网盘内容版权归原始版权方所有，若原始版权方对所涉内容的网络传播权有疑义，请及时通过邮件copyright@reader.example取得联系，我方将验证版权归属并及时配合处理版权相关事宜。\n" +
                    "\n" +
                    "【奖励认真阅读的你活动协议】\n" +
                    "1、边阅读边领红包，奖励认真阅读的你。此活动旨在配合产品推广和用户运营之目的，对于奖励金币的额度、频率和条件会根据不同阶段需求和要求动态调整，没有固定奖励格式。\n" +
                    "2、金币兑换现金为当前阶段奖励用户之政策，奖励政策可随产品不同阶段动态调整。金币兑换现金的兑换比例视产品实际运营情况变化，以实际当天兑换时为准。\n" +
                    "\n" +
                    "【充值付费协议】\n" +
                    "1、本产品内充值付费包括版权内容、升级VIP等，所涉商品均为网络虚拟服务性质，一经购买概不退款。");
            dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
            Window window = activity.getWindow();
            View view = window.getDecorView();
            int h = view.findViewById(android.R.id.content).getHeight() + 0;
            dlg.applyWindowLayout(Gravity.BOTTOM, 0, h, true);
            dlg.show();
            dlg.playShowAnimation();
            dlg.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
            View btnLL = dlg.findViewById(R.id.btngroup_ll);
            int btnBgColor = Config.ReaderSec.iNightmode ? 0xff414141 : 0xffffffff;
            btnLL.setBackgroundDrawable(SkinManager.createRoundedBackground(GradientDrawable.RECTANGLE, new Object[]{btnBgColor}));
            AutoNightTextView confirm_tv = (AutoNightTextView) dlg.findViewById(R.id.confirm_tv);
            confirm_tv.setTextColors(0xffffffff, 0xffdcdcdc);
            GradientDrawable drawable = (GradientDrawable) dlg.findViewById(R.id.btngroup_ll).getBackground();
            drawable.setColor(0xffee423a);
            confirm_tv.setText(sureText);
            LinearLayout btnclosegroup_ll = (LinearLayout) dlg.findViewById(R.id.btnclosegroup_ll);
            btnclosegroup_ll.setBackgroundDrawable(DrawableFactory.getDrawable(R.drawable.bottomdlg_btn_normal));
            if (TextUtils.isEmpty(closeText)) {
                btnclosegroup_ll.setVisibility(View.GONE);
            } else {
                btnclosegroup_ll.setVisibility(View.VISIBLE);
                AutoNightTextView close_tv = (AutoNightTextView) dlg.findViewById(R.id.close_tv);
                close_tv.setTextColors(0xff4c4c4c, 0xff888888);
                close_tv.setText(closeText);
            }
        } catch (Exception e) {
            dlg = null;
        }
        return dlg;
    }

    public static String formatDateTime(long timeSec) {
        SimpleDateFormat sdf;
        Date date = new Date(timeSec);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The value goes straight into Date, which reads it as epoch milliseconds. The year is
        // dropped from the pattern when it matches the current calendar year, giving "MM-dd
        // HH:mm". Otherwise the full "yyyy-MM-dd HH:mm" pattern is used.
        String formatString = date.getYear() + 1900 == year ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        sdf = new SimpleDateFormat(formatString, Locale.getDefault());
        return (sdf.format(date));
    }

    /**
     * 根据bookid和coverIndex获取封面缓存的path
     * 
     * @param bookId
     *            书本ID
     * @param coverIndex
     *            封面索引
     * @return 封面path
     */
    public static String getCoverCachePath(String bookId, int coverIndex) {
        // Creating the cover directory is a side effect of asking for the path. The file itself is
        // not created, and the name follows "<bookId>_cover_<coverIndex>.jpg".
        StringBuilder builder = new StringBuilder(DeviceEnvironment.externalPath + "/.iBook_tmp123/bookcover/");
        File file = new File(builder.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        builder.append(bookId).append("_cover_").append(coverIndex).append(".jpg");
        return builder.toString();
    }

    /**
     * 获取两个日期之间的时长
     * 
     * @param dateStart 开始时间
     * @param dateEnd 结束时间     
     * @return 时长
     */
    public static String daysSince(String dateStart, String dateEnd) {
        String allTime = "";
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        long day = 0;
        long start = 0;
        long end = 0;
        // Both strings are parsed as yyyy-MM-dd, and the count includes both ends. Example: two
        // dates 10 days apart give 11, and equal dates give 1. A parse failure returns an empty
        // string.
        try {
            Calendar cd = Calendar.getInstance();
            date = myFormatter.parse(dateStart);// 获取开始时间
            cd.setTime(date);
            start = cd.getTimeInMillis();
            date = myFormatter.parse(dateEnd);// 获取结束时间
            cd.setTime(date);
            end = cd.getTimeInMillis();
            day = (end - start) / (1000 * 60 * 60 * 24) + 1l;// 时间天数+1

            // 730 days or fewer are shown as a day count. Longer spans collapse to one fixed
            // label.
            if (day <= 730) {// 小于2年，按天算
                allTime = "历时" + day + "天";
            } else {// 大于两年,算年
                allTime = "历时2年+";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allTime;
    }

    public static Map<String, Object> fetchUcNovelInfo(UcCatalogReader catalogReader, String catalogName, String bookPath) {
        Map<String, Object> catalog = null;
        // A catalog is queried only when the book path's source type equals the literal, ignoring
        // case. For any other book the result is null. The caller owns catalogReader and its
        // release.
        if ("ucnovel".equalsIgnoreCase(BookFileInfo.getSourceType(bookPath))) {
            catalog = UcCatalogReader.queryCatalog(catalogReader, catalogName, BookFileInfo.getSourceId(bookPath));
        }
        return catalog;
    }

    public static void showConfirmDialog(final Activity activity, final BookMeta.MBookStoreStyle style) {

        try {

            // When building fails, dlg is null and the calls below throw. The catch ends the
            // method quietly, and the finally block still runs.
            SlideDialog dlg = buildGoldCoinDialog(activity, style);
            dlg.setDismissible(false);
            // setDismissible(false) leaves the confirm button, handled by ConfirmDialogListener,
            // and the close icon as the ways out.
            dlg.findViewById(R.id.confirm_tv).setOnClickListener(new ConfirmDialogListener(activity, style, dlg));

        } catch (Exception ex) {
        } finally {
            // The reset runs after buildGoldCoinDialog has read refreshCount into the dialog's
            // total, so the dialog shows the count from before the reset.
            BookShelfManager.refreshCount = 0;
        }
    }

    public static void setScreenTimeout(Context context, int time) {
        try {
            int timeout = time;
            // Values under 30 seconds, including 0 or negative values, are replaced by 120000 ms
            // (two minutes). Example: 15000 becomes 120000, while 60000 is written unchanged.
            if (time < 30000) {
                timeout = 120000;
            }
            // Writing system settings needs the WRITE_SETTINGS permission. A rejection is
            // swallowed by the catch.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        } catch (Exception e) {
        }
    }

    public static int getScreenTimeout(Context context) {
        int timeout = 0;
        try {
            // Returns 0 when the setting cannot be read.
            timeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
        }
        return timeout;
    }

    // 播放退出动画后关闭对话框，没有内容视图时直接关闭
    static void dismissWithAnimation(Context context, SlideDialog dlg, View view) {
        if (dlg.getContentView() != null) {
            dlg.getContentView().clearAnimation();
            dlg.getContentView().startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_out_to_bottom));
            dlg.findViewById(R.id.close_iv_ex).setVisibility(View.GONE);
            // The dialog is dismissed after a 300 ms delay so the exit animation can run. The
            // close icon is hidden at once.
            dlg.getContentView().postDelayed(new DismissDialogRunnable(dlg), 300);
            if (dlg.getBackdropLayout() != null) {
                dlg.getBackdropLayout().clearAnimation();
                dlg.getBackdropLayout().startAnimation(AnimationUtils.loadAnimation(context, R.anim.dlg_fade_out_anim));
            }
            if (view != null) {
                view.clearAnimation();
                // The optional extra view plays its own exit animation alongside the dialog.
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_out_to_bottom_v2));
            }
        } else {
            dlg.dismiss();
        }
    }

    //跳转到应用详情设置界面
    public static void openAppSettings(Context mContext, String mPackName) {
        Intent localIntent = new Intent();
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API 9, the app-details settings action is used with a package: URI. Older systems
        // target the settings component directly, and the extra's key depends on whether the level
        // is 8.
        if (sdkVersion >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mPackName, null));
        } else {
            String appPkgName = (sdkVersion == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra(appPkgName, mPackName);
        }
        mContext.startActivity(localIntent);
    }

    public static void installApk(Context context, String apkPath, String tips) {
        // From API 26, installing needs the "install unknown apps" grant. Without it, the path and
        // optional tips go to AndroidOPermissionActivity. Otherwise, and on older systems,
        // installApkFile runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                //跳转到安装权限申请界面
                Intent localIntent = new Intent(context, AndroidOPermissionActivity.class);
                localIntent.putExtra("path", apkPath);
                if (!TextUtils.isEmpty(tips))
                    localIntent.putExtra("tips", tips);
                context.startActivity(localIntent);
            } else {
                installApkFile(context, apkPath);
            }
        } else {
            installApkFile(context, apkPath);
        }
    }

    public static void setScrollBarMode(View view) {
        if (view != null) {
            // The preference is stored as a string. When it is absent, mode 3 is used.
            String value = Config.GetString("syspref_hscrollbar_showtype", null);
            int mode = 3;
            if (value != null) {
                mode = Integer.parseInt(value);
            }
            // Mode 1 hides the horizontal scrollbar. Mode 2 shows it and lets it fade. Any other
            // mode shows it with fading turned off, so it stays visible.
            if (mode == 1) {
                view.setHorizontalScrollBarEnabled(false);
            } else if (mode == 2) {
                view.setHorizontalScrollBarEnabled(true);
                try {
                    // setScrollbarFadingEnabled is looked up by reflection, and any lookup or
                    // invoke failure is ignored.
                    Method scrollbarFadingEnabledMethod = view.getClass().getMethod("setScrollbarFadingEnabled", boolean.class);
                    scrollbarFadingEnabledMethod.invoke(view, true);
                } catch (Exception e) {
                }
            } else {
                view.setHorizontalScrollBarEnabled(true);
                try {
                    Method scrollbarFadingEnabledMethod = view.getClass().getMethod("setScrollbarFadingEnabled", boolean.class);
                    scrollbarFadingEnabledMethod.invoke(view, false);
                } catch (Exception e) {
                }
            }
        }

    }

    public static void appendLogFile(String fileName, String log, boolean cover) {
        try {
            String path = DeviceEnvironment.externalPath + "/" + fileName;
            File logFile = new File(path);
            if (!logFile.exists()) {
                logFile.createNewFile();
            } else {
                // cover is passed as FileOutputStream's append flag: true appends and false
                // truncates. Once the file is over 1 MiB, append is forced off, so the next write
                // restarts the file with a single line.
                if (logFile.length() > 1024 * 1024) {
                    cover = false;
                }
            }
            FileOutputStream fos = new FileOutputStream(logFile, cover);
            Time time = new Time();
            time.setToNow();
            // Each record is "<local timestamp>:   <log>" plus a newline, written with the
            // platform default charset.
            fos.write(time.format("%Y-%m-%d %H:%M:%S").getBytes());
            fos.write(":   ".getBytes());
            fos.write(log.getBytes());
            fos.write("\n".getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cacheStyleCover(List<BookMeta.MBookStoreStyle> list, String key) {
        // Only the first style in the list is used. A null or empty list changes nothing.
        if (list != null && list.size() > 0) {
            BookMeta.MBookStoreStyle style = list.get(0);
            try {
                String url = style.w;
                if (!TextUtils.isEmpty(url)) {
                    // The cache path is derived from the URL with ".jpg" appended. A download is
                    // queued only when that file is missing, and the request saves straight into
                    // the cache path.
                    String path = ImageLoader.getInstance().getCachePath(url + ".jpg", ImageLoader.getInstance().cacheDir);
                    File file = new File(path);
                    if (!file.exists()) {
                        HttpRequest request = new HttpRequest(0, url, HttpMethod.METHOD_GET, null);
                        request.setSavePath(path);
                        HttpManager.getInstance().enqueue(request);
                    }
                }
                // The URL is stored under key even when it is empty. Any exception stores an empty
                // string instead.
                Config.PutString(key, url);
            } catch (Exception e) {
                Config.PutString(key, "");
            }
        }
    }

    public static void saveHistory(Map<String, String> saveData, String key) {
        // Loads the stored list, moves saveData to the front and writes the whole list back as a
        // JSON array under the same key.
        List<Map<String, String>> tempList = loadHistoryList(key);
        try {
            if (key.equalsIgnoreCase("web_history")) {
                int historySize = tempList.size();
                // For web_history, each map is expected to hold one entry keyed by URL, compared
                // ignoring case. An empty saveData makes the array index throw, and the outer
                // catch then skips saving.
                String href = (String) saveData.keySet().toArray()[0];
                int removeIndex = -1;
                for (int i = 0; i < historySize; ++i) {
                    Map<String, String> searchVal = tempList.get(i);
                    String key2 = (String) searchVal.keySet().toArray()[0];
                    if (href.equalsIgnoreCase(key2)) {
                        removeIndex = i;
                        break;
                    }
                }
                if (removeIndex == -1) {
                    tempList.add(0, saveData);
                    ++historySize;
                } else {
                    tempList.remove(removeIndex);
                    tempList.add(0, saveData);
                }
                // Caps web history at three entries. Example: with three stored entries, a new URL
                // makes historySize 4 and the entry at index 3 is dropped. A repeated URL only
                // moves to the front, so the size is unchanged.
                if (historySize > 3) {
                    tempList.remove(historySize - 1);
                }
            } else {
                // For other keys, duplicates are found with Map.equals on the whole map, and the
                // list has no size cap.
                if (tempList.contains(saveData) == false) {
                    tempList.add(0, saveData);
                } else {
                    tempList.remove(saveData);
                    tempList.add(0, saveData);
                }
            }
            // Each map becomes one JSON object. An entry whose put throws JsonException is
            // skipped, and the rest of the object is still stored.
            JsonArrayWrapper array = new JsonArrayWrapper();
            for (int i = 0; i < tempList.size(); ++i) {
                Map<String, String> saveVal = tempList.get(i);
                Set<Map.Entry<String, String>> rootSet = saveVal.entrySet();
                Iterator<Map.Entry<String, String>> iter = rootSet.iterator();
                JsonObjectWrapper tmpvalue = new JsonObjectWrapper();

                while (iter.hasNext()) {
                    Map.Entry<String, String> item = iter.next();
                    try {
                        tmpvalue.put(item.getKey(), (Object) item.getValue());
                    } catch (JsonException e) {
                    }
                }
                array.put(tmpvalue);
            }
            Config.PutString(key, array.toString());
        } catch (Exception e) {

        }

    }

    public static void showCenteredToast(Context context, String msg) {
        SpannableString spannable = new SpannableString(msg);
        // The span centers every line of a multi-line message. The toast uses LENGTH_LONG.
        spannable.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Toast.makeText(context, spannable, Toast.LENGTH_LONG).show();
    }

    public static void showTopToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        // Relies on the default toast view being a LinearLayout whose first child is the TextView.
        // A different view structure throws from this method.
        TextView textView = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
        textView.setLineSpacing(0f, 1.2f);
        textView.setGravity(Gravity.NO_GRAVITY);
        toast.show();
    }

    public static void addExtraHeight(View view) {
        if (needsExtraPadding) {
            try {
                // Each call adds 20 dp again, so the method must run once per view. A view without
                // layout params throws inside the try, and the exception is ignored.
                view.getLayoutParams().height += dpToPx(20);
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap captureView(View view) {

        // Focus and pressed state are cleared so highlight drawables do not appear in the capture.
        view.clearFocus();
        view.setPressed(false);

        // The original caching flag and background color are saved here and restored after the
        // copy.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        int color = view.getDrawingCacheBackgroundColor();
        // A zero background color keeps the capture transparent. An existing cache built with a
        // non-zero color is destroyed so it is rebuilt.
        view.setDrawingCacheBackgroundColor(0);

        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }
        // The cache is copied because destroyDrawingCache next releases the bitmap that
        // getDrawingCache returned.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * Same layout as showGoldCoinDialog, but it always shows the coin header, with
     * BookShelfManager.refreshCount as the total. Returns null on failure.
     */
    private static SlideDialog buildGoldCoinDialog(Activity activity, BookMeta.MBookStoreStyle style) {
        SlideDialog dlg;
        try {
            // Uses the total_gold_coin_dialog layout, not the _v2 layout used by
            // showGoldCoinDialog, and always shows the coin header.
            dlg = new SlideDialog(activity, R.layout.total_gold_coin_dialog);
            AutoNightImageView imageContent_Iv = (AutoNightImageView) dlg.findViewById(R.id.image_des);
            if (!TextUtils.isEmpty(style.w)) {
                int tmpLW = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(30);
                ViewGroup.LayoutParams vps = imageContent_Iv.getLayoutParams();
                vps.width = tmpLW;
                if (style.z > 0) {
                    vps.height = (int) (tmpLW * style.z);
                }
                imageContent_Iv.setLayoutParams(vps);

                imageContent_Iv.setTag(R.id.tag_first, style.w);
                ImageLoader.getInstance().loadImage(imageContent_Iv, false);
            } else {
                // 如果图片没有就直接隐藏
                imageContent_Iv.setVisibility(View.GONE);
            }

            AlignedTextView tv = (AlignedTextView) dlg.findViewById(R.id.des_tv);
            if (!TextUtils.isEmpty(style.i)) {
                tv.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
                tv.setAlignedText(style.i);
            } else {
                tv.setVisibility(View.GONE);
            }
            RelativeLayout img_bg_rl = (RelativeLayout) dlg.findViewById(R.id.img_bg_rl);
            img_bg_rl.setVisibility(View.VISIBLE);
            if (img_bg_rl != null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(img_bg_rl, "translationY", img_bg_rl.getTranslationY(), 0f).setDuration(300);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }
            TextView total_coin_tv = (TextView) dlg.findViewById(R.id.total_coin_tv);
            total_coin_tv.setText("" + BookShelfManager.refreshCount);
            dlg.findViewById(R.id.topbg).setVisibility(View.VISIBLE);

            // The close icon uses GoldCoinCloseListener, which receives only the dialog and
            // activity, with no type.
            dlg.findViewById(R.id.close_iv_ex).setOnClickListener(new GoldCoinCloseListener(dlg, activity));
            dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
            Window window = activity.getWindow();
            View view = window.getDecorView();
            int h = view.findViewById(android.R.id.content).getHeight() + 0;
            dlg.applyWindowLayout(Gravity.BOTTOM, 0, h, true);
            dlg.show();
            dlg.playShowAnimation();
            dlg.setRootBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg_v2));
            int btnBgColor = Config.ReaderSec.iNightmode ? 0xff414141 : 0xffffffff;
            dlg.findViewById(R.id.btngroup_ll).setBackgroundDrawable(SkinManager.createRoundedBackground(GradientDrawable.RECTANGLE, new Object[]{btnBgColor}));
            AutoNightTextView confirm_tv = (AutoNightTextView) dlg.findViewById(R.id.confirm_tv);
            confirm_tv.setTextColors(0xffffffff, 0xffdcdcdc);
            GradientDrawable drawable = (GradientDrawable) dlg.findViewById(R.id.btngroup_ll).getBackground();
            drawable.setColor(0xffee423a);
            if (TextUtils.isEmpty(style.H)) {
                confirm_tv.setText("确定");
            } else {
                confirm_tv.setText(style.H);
            }
            LinearLayout btnclosegroup_ll = (LinearLayout) dlg.findViewById(R.id.btnclosegroup_ll);
            btnclosegroup_ll.setVisibility(View.GONE);
        } catch (Exception e) {
            dlg = null;
        }
        return dlg;
    }

    /**
     * 保存签到信息
     * 
     * @param signCover 签到封面
     * @param signName 封面名字
     * @param signId 封面ID
     */
    public static void saveSignInfo(String signCover, String signName, long signId) {
        // The current time stored here is what isSignedEntryToday compares against today.
        Config.PutLong("user_sign_entry", System.currentTimeMillis());
        Config.PutString("user_sign_cover", signCover);
        Config.PutString("user_sign_name", signName);
        Config.PutLong("user_sign_id", signId);
    }

    public static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;

    }

    public static int pxFromSp(Context context, float sp) {
        // Truncates instead of rounding, unlike dpToPx. Example: 14 sp at a scaled density of 2.75
        // gives 38.5, which becomes 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static ColorStateList createSelectedColorStateList(int defaultColor, int selectedColor) {
        int[][] states = new int[2][];
        // Rows are matched in order and the first match wins. The selected state comes first, and
        // the second row acts as the fallback for every other state.
        states[0] = new int[] { android.R.attr.state_selected };
        states[1] = new int[] { 0 };

        int[] colors = new int[] { selectedColor, defaultColor };

        return new ColorStateList(states, colors);
    }

    public static ColorStateList createDisabledColorStateList(int defaultColor, int disabledColor) {
        int[][] states = new int[2][];
        // A negated attribute means "state absent", so a disabled view matches the first row. The
        // empty second row matches everything else.
        states[0] = new int[] { -android.R.attr.state_enabled };
        states[1] = new int[] {};

        int[] colors = new int[] { disabledColor, defaultColor };

        return new ColorStateList(states, colors);
    }

    public static String sha1Hex(String text) {
        // An empty input returns an empty string instead of a digest.
        if (text.length() <= 0) {
            return "";
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII text can hash differently
        // across charsets. SHA-1 produces 20 bytes, which become 40 lowercase hex characters.
        digest.update(text.getBytes());
        byte[] bytes = digest.digest();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking turns the signed byte into 0..255. Example: byte -85 becomes 171, which
            // splits into high 10 ('a') and low 11 ('b').
            int value = bytes[i] & 0xff;
            int high = value >>> 4;
            int low = value & 0xf;
            // 小写十六进制
            buffer.append((char) (high < 10 ? '0' + high : 'a' + high - 10));
            buffer.append((char) (low < 10 ? '0' + low : 'a' + low - 10));
        }
        return buffer.toString();
    }

    public static String formatRecentTime(long date) {
        String tmpTime = "";
        // Measured against serverTime. A date in the future gives a negative difference, which
        // falls into "just now".
        long tmpValue = serverTime - date;

        if (tmpValue <= 60 * 1000) {
            tmpTime = "刚刚";
        } else if (tmpValue < 60 * 60 * 1000) {
            tmpTime = String.format("%d分钟前", tmpValue / (60 * 1000));
        } else if (tmpValue < 24 * 60 * 60 * 1000) {
            Date srcDate = new Date(date);
            Date nowTime = new Date(serverTime);
            // getDay is the day of the week. Because the difference here is under 24 hours,
            // matching weekdays means the same calendar day. Example: 90 minutes earlier on the
            // same day gives "1小时前", and across midnight it gives MM-dd.
            if (srcDate.getDay() == nowTime.getDay()) {
                tmpTime = String.format("%d小时前", tmpValue / (60 * 60 * 1000));
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                tmpTime = simpleDateFormat.format(srcDate);
            }
        } else {
            Date srcDate = new Date(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
            tmpTime = simpleDateFormat.format(srcDate);
        }
        return tmpTime;
    }

    public static String formatTimeAgoMonth(long date) {
        // The default label is kept for differences of 30 days or more. Ten minutes or less counts
        // as "just now".
        String tmpTime = "一月前";
        long tmpValue = serverTime - date;

        if (tmpValue <= 10 * 60 * 1000) {
            tmpTime = "刚刚";
        } else if (tmpValue < 60 * 60 * 1000) {
            tmpTime = String.format("%d分钟前", tmpValue / (60 * 1000));
        } else if (tmpValue < 24 * 60 * 60 * 1000) {
            tmpTime = String.format("%d小时前", tmpValue / (60 * 60 * 1000));
        } else if (tmpValue < 30 * 24 * 60 * 60 * 1000l) {
            tmpTime = String.format("%d天前", tmpValue / (24 * 60 * 60 * 1000));
        }
        return tmpTime;
    }

    public static String formatBookmarkDate(String date) {
        String last = "";
        try {
            // 第一步生成时间类对象
            Date sysDate = new Date();
            // 第二步用日期格式(去掉了格式后面剩余的时分秒)去格式化当前的时间，格式化后变成文本型的数据
            String tempDate = dateFormat.format(sysDate);
            // 第三步把文本型的数据转化成时间数据
            Date currentTime = dateFormat.parse(tempDate);
            // 第四步把需要比较的标签时间转化成时间型
            Date stampTime = dateFormat.parse(date);
            // 第五步时间转化成毫秒数
            long currentTimeLong = currentTime.getTime();
            // 第六步时间转化成毫秒数
            long stampTimeLong = stampTime.getTime();
            // 第七步相减得到相差的天数
            long hour = (currentTimeLong - stampTimeLong) / (24 * 60 * 60 * 1000);

            // The string must start with yyyy-MM-dd and hold HH:mm at positions 11–16. A
            // difference of 0 days or fewer (including future dates) shows HH:mm, 1 and 2 days add
            // a day word, and older dates keep the first 11 characters. A short string throws, and
            // the method returns "".
            if (hour <= 0) {
                last = date.substring(11, 16); // 今天；
            } else if (hour <= 1) {
                last = date.substring(11, 16) + " 昨天";// 昨天
            } else if (hour <= 2) {
                last = date.substring(11, 16) + " 前天";// 前天
            } else {
                last = date.substring(0, 11); // 超过
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return last;
    }

    public static void updateServerTime() {
        Time time = new Time();
        time.setToNow();
        // The device clock is the source, so the "server" time is only as accurate as the device.
        // It must run before the relative-time formatters, or they compare against 0.
        serverTime = time.toMillis(true);
    }

    public static String getBookmarkFileName(String bookpath) {
        BookFileInfo fileinfo = new BookFileInfo(bookpath);
        StringBuilder builder = new StringBuilder(256);
        //ibe和其他格式文件bookpath不同
        if (fileinfo.getFormat().equalsIgnoreCase("ibe")) {
            // ibe books are keyed by book id, and other formats by their unique name. Example: id
            // 123 in ibe format gives "123_bookmark_ibe.json".
            String bookid = BookFileInfo.getBookId(bookpath);
            builder.append(bookid).append("_bookmark_").append(fileinfo.getFormat()).append(".json");
        } else {
            String uniqueOfFile = fileinfo.getUniqueName(); //唯一路径名
            builder.append(uniqueOfFile).append("_bookmark_").append(fileinfo.getFormat()).append(".json");
        }
        return builder.toString();
    }

    /**
     * Shared yyyy-MM-dd formatter used by formatBookmarkDate to drop the time part on both sides
     * of the comparison.
     */
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static List<Map<String, String>> loadHistoryList(String key) {
        List<Map<String, String>> resultArray = new ArrayList<Map<String, String>>();
        // A missing key reads as an empty string. A parse error ends reading, and the maps
        // collected so far, possibly none, are returned.
        String tempStr = Config.GetString(key, "");
        int historySize = 0;
        try {
            JsonArrayWrapper array = new JsonArrayWrapper(tempStr);
            historySize = array.length();
            // Web history is read back capped at three entries, which keeps saveHistory's cap
            // logic working on a list of at most three.
            if (key.equalsIgnoreCase("web_history") && historySize > 3) {
                historySize = 3;
            }
            for (int i = 0; i < historySize; ++i) {
                JsonObjectWrapper jsonObj = array.getObject(i);
                Map<String, String> saveVal = new HashMap<String, String>();
                JsonArrayWrapper root = jsonObj.names();
                if (root != null) {
                    for (int j = 0; j < root.length(); ++j) {
                        String key2 = root.getString(j);
                        String val2 = jsonObj.optString(key2);
                        saveVal.put(key2, val2);
                    }
                }
                resultArray.add(saveVal);
            }
        } catch (JsonException e) {
        }

        return resultArray;
    }

    public static String formatRemainingValidity(long expired) {
        String tmpTime = "";
        // Remaining time is expired minus serverTime, and a negative value is labelled as expired.
        // Under one day the format is zero-padded hours, minutes and seconds. Example: 3,723,000
        // ms gives 01时02分03秒.
        long tmpValue = expired - serverTime;

        if (tmpValue < 0) {
            tmpTime = "已过期";
        } else if (tmpValue < 24 * 60 * 60 * 1000) {
            int hours = (int) ((tmpValue % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
            int minutes = (int) ((tmpValue % (60 * 60 * 1000)) / (60 * 1000));
            int seconds = (int) ((tmpValue % (60 * 1000)) / 1000);
            tmpTime = String.format("剩余有效: %02d时%02d分%02d秒", hours, minutes, seconds);
        } else if (tmpValue < 24 * 7 * 60 * 60 * 1000) {
            int days = (int) (tmpValue % (24 * 7 * 60 * 60 * 1000) / (24 * 60 * 60 * 1000));
            int hours = (int) ((tmpValue % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
            int minutes = (int) ((tmpValue % (60 * 60 * 1000)) / (60 * 1000));
            tmpTime = String.format("剩余有效: %d天%2d时%2d分", days, hours, minutes);
        } else {
            tmpTime = "一周以后";
        }

        return tmpTime;
    }

    public static String formatRemainingValidityDays(long expired) {
        String tmpTime = "";
        // Same steps as formatRemainingValidity but without padding, and the day form extends to
        // 30 days, so the bound uses a long literal. Example: 1 day 2 hours 3 minutes gives
        // "1天2小时3分".
        long tmpValue = expired - serverTime;
        if (tmpValue < 0) {
            tmpTime = "已过期";
        } else if (tmpValue < 24 * 60 * 60 * 1000) {
            int hours = (int) ((tmpValue % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
            int minutes = (int) ((tmpValue % (60 * 60 * 1000)) / (60 * 1000));
            int seconds = (int) ((tmpValue % (60 * 1000)) / 1000);
            tmpTime = String.format("%d小时%d分%d秒", hours, minutes, seconds);
        } else if (tmpValue < 30 * 24 * 60 * 60 * 1000l) {
            int days = (int) (tmpValue % (30 * 24 * 60 * 60 * 1000l) / (24 * 60 * 60 * 1000));
            int hours = (int) ((tmpValue % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
            int minutes = (int) ((tmpValue % (60 * 60 * 1000)) / (60 * 1000));
            tmpTime = String.format("%d天%d小时%d分", days, hours, minutes);
        } else {
            tmpTime = "一月以后";
        }

        return tmpTime;
    }

    public static String formatPlayCount(long count) {
        // Negative counts show "0", and counts up to 10000 show as is. Up to 990000, one decimal
        // of 万 is used: 12345 gives "1.2万". Anything larger shows "99万+".
        if (count < 0) {
            return "0";
        } else if (count <= 10 * 1000) {
            return String.valueOf(count);
        } else if (count <= 99 * 10000) {
            return String.format("%.1f万", 1f * count / 10000);
        } else {
            return "99万+";
        }
    }

    public static String stripIshTag(String text) {
        try {
            // Keeps the text from the first "}}>" onward, then removes every "}}>" and "</ish>".
            // Example: "<ish {{x}}>abc</ish>" gives "abc". Without the marker, substring throws
            // and the input is returned unchanged.
            text = text.substring(text.indexOf("}}>"), text.length()).replace("}}>", "").replace("</ish>", "");
        } catch (Exception e) {
        }
        return text;
    }

    public static String formatRelativeTime(long date) {
        String tmpTime = "一年前";
        // The date is moved back one day before comparing, so every result reads one day older.
        // Example: a date equal to serverTime gives a difference of exactly 24 h, shown as "1天前".
        long tempDate = date - 24 * 60 * 60 * 1000l;
        long tmpValue = serverTime - tempDate;

        if (tmpValue <= 2 * 60 * 1000) {
            tmpTime = "刚刚";
        } else if (tmpValue < 60 * 60 * 1000) {
            tmpTime = String.format("%d分钟前", tmpValue / (60 * 1000));
        } else if (tmpValue < 24 * 60 * 60 * 1000l) {
            tmpTime = String.format("%d小时前", tmpValue / (60 * 60 * 1000));
        } else if (tmpValue < 30 * 24 * 60 * 60 * 1000l) {
            // Months are counted as 30 days and years as 360 days. The long division already
            // truncates, so Math.round changes nothing.
            tmpTime = Math.round((tmpValue / (24 * 60 * 60 * 1000l))) + "天前";
        } else if (tmpValue < 12 * 30 * 24 * 60 * 60 * 1000l) {
            tmpTime = Math.round((tmpValue / (30 * 24 * 60 * 60 * 1000l))) + "月前";
        } else if (tmpValue >= 12 * 30 * 24 * 60 * 60 * 1000l) {
            tmpTime = Math.round((tmpValue / (12 * 30 * 24 * 60 * 60 * 1000l))) + "年前";
        }
        return tmpTime;
    }

    public static Map<String, Object> loadUcNovelInfo(String bookId, String bookPath) {
        UcCatalogReader reader = null;
        Map<String, Object> UcInfo = null;
        // The reader is created here and released in the finally block even when the query throws.
        // The result is null for non-matching books and on failure.
        if ("ucnovel".equalsIgnoreCase(BookFileInfo.getSourceType(bookPath))) {
            try {
                reader = new UcCatalogReader();
                UcInfo = UcCatalogReader.queryCatalog(reader, bookId, BookFileInfo.getSourceId(bookPath));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                UcCatalogReader.release(reader);
            }
        }
        return UcInfo;
    }

    public static String findCoverFile(String filename) {
        String path = "";
        // Returns "" without touching storage when external storage is not readable.
        if (!DeviceEnvironment.getInstance().readable) {
            return path;
        }
        BookFileInfo afterBookPath = new BookFileInfo(filename);
        StringBuilder builderPath = new StringBuilder(DeviceEnvironment.externalPath + "/.iBook_tmp123/bookcover/");
        if (afterBookPath.getFormat().equalsIgnoreCase("ibe")) {
            builderPath.append(BookFileInfo.getBookId(filename));
        } else {
            builderPath.append(afterBookPath.getUniqueName());
        }
        // Unlike getCoverCachePath, the part after "_cover_" is the book's format, not an index.
        // Each extension in imageExtensions is then tried in order.
        builderPath.append("_cover_").append(afterBookPath.getFormat());
        for (int i = 0; i < imageExtensions.length; ++i) {
            String tmp = builderPath.toString() + imageExtensions[i];
            File file = new File(tmp);
            if (file.exists()) {
                return tmp;
            }
        }
        return path;
    }

    public static String getClipboardText() {
        String text = "";
        // From API 11 the content.ClipboardManager is used, and older systems use the
        // text.ClipboardManager. A null clip becomes "".
        if (Build.VERSION.SDK_INT >= 11) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) MyApplication
                    .getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence clip = cmb.getText();
            text = clip == null ? "" : clip.toString();
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) MyApplication
                    .getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence clip = cmb.getText();
            text = clip == null ? "" : clip.toString();
        }
        return text;
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String copyStr) {
        // Same API 11 split as getClipboardText, writing plain text to the clipboard.
        if (Build.VERSION.SDK_INT >= 11) {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) MyApplication
                    .getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(copyStr); // 复制
        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) MyApplication
                    .getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(copyStr); // 复制
        }

    }

    public static void installApkFile(Context context, String apkPath) {
        try {
            // A blank path is ignored without any message. Any later exception is swallowed as
            // well.
            if (StringUtils2.isBlank(apkPath)) {
                return;
            }
            // 执行动作
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // 执行的数据类型
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else{
                uri = Uri.fromFile(new File(apkPath));
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean isVideoFile(String url) {
        boolean isVideo = false;
        if (!StringUtils2.isEmpty(url))
        {
        	String fileName = url.toLowerCase();
        	// The check looks only at the ending of the lowercased string, with no dot required.
        	// Example: "a.MP4" is a video, while a URL ending in a query string is not.
        	if (fileName.endsWith("3gp")||fileName.endsWith("mp4")||fileName.endsWith("mkv") || fileName.endsWith("avi") || fileName.endsWith("flv"))
        	{
        		isVideo = true;
        	}
        }
        return isVideo;
    }

    public static boolean isSameDay(long date) {
        Time spec = new Time();
        spec.set(date);
        Time now = new Time();
        now.setToNow();
        // Compares year, month and day in the default time zone. A stored 0, meaning never set, is
        // the epoch and so is never today.
        if (spec.monthDay == now.monthDay
                && spec.month == now.month
                && spec.year == now.year
            ) {
            return true;
        }
        return false;
    }

    public static boolean isSignedInToday() {
        // Reads the timestamp that markSignedIn writes under user_sign_in.
        return isSameDay(Config.GetLong("user_sign_in", 0));
    }

    public static void markSignedIn() {
        Config.PutLong("user_sign_in", System.currentTimeMillis());
    }

    public static boolean isSignedEntryToday() {
        // Reads the timestamp that saveSignInfo writes under user_sign_entry.
        return isSameDay(Config.GetLong("user_sign_entry", 0));
    }

    public static void openSignPage() {
        // The page URL carries a fixed item and the build revision. It is passed in the bundle to
        // SurveyWebView, which is started from the top activity.
        String url = "https://api.reader.example/pay/pay_sign_item.html?_needloginbeforemonthpay=1&item=" + "1000" + "&product=" + MyApplication.buildRevision;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityStackManager.getInstance();
        ActivityStackManager.startTopActivityByClass(SurveyWebView.class, bundle);
    }


    public static String generateSignToken() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date now = new Date();
        try {
            // Formatting and re-parsing in the fixed time zone moves now to midnight of that
            // zone's current day. sdfNow then holds that day as yyyyMMdd.
            now = sdf.parse(sdf.format(now));
        } catch (Exception ex) {
            // ignore
        }
        String sdfNow = sdf.format(now);
        sdf = new SimpleDateFormat("dd");
        // The day of the month (1–31) is read with a second formatter in the default time zone,
        // and it chooses where the character window starts.
        int timeCount = Integer.valueOf(sdf.format(now));
        StringBuilder builder = new StringBuilder();
        // Normally signLength characters are taken from index timeCount-1: with 50 characters and
        // day 10, indices 9 to 28. If the window would pass the end, the first addCount characters
        // come first. Example: 40 characters on day 25 give indices 0 to 4, then 25 to 39.
        if (signLength + timeCount > fallbackChars.length) {
            int addCount = (timeCount + signLength) - fallbackChars.length;
            for (int i = 0; i < addCount; ++i)
                builder.append(fallbackChars[i]);
            for (int i = timeCount; i < fallbackChars.length; ++i)
                builder.append(fallbackChars[i]);
        } else {
            for (int i = 0; i < signLength; ++i)
                builder.append(fallbackChars[(timeCount - 1) + i]);
        }
        // The window of characters plus the yyyyMMdd date is passed to HttpSigner.sign, whose
        // result is the token.
        return HttpSigner.sign(builder.toString() + sdfNow);
    }

    /**
     * 获取提示图片
     *
     * @return 提示图片
     */
    public static Bitmap getDialogTipsBitmap() {
        // The config value is the image key. Its cached file is decoded at full size, because -1
        // limits skip the bounds pass. The result is null when no key is stored or decoding fails.
        String key = Config.GetString("dlg_tips_pic", "");
        if (!TextUtils.isEmpty(key)) {
            String path = ImageLoader.getInstance().getCachePath(key + ".jpg", ImageLoader.getInstance().cacheDir);
            return decodeSampledPath(path, -1, -1);
        }
        return null;
    }

    public static String getH5Url() {
        // Starts from the configured URL, or a built-in default, and replaces it with the
        // online-params entry whose key matches KOldChannelKey ignoring case. Any failure,
        // including a value that is not a JsonPrimitive, keeps the configured URL.
        String srcUrl = Config.GetString("inh5_url", "http://h5.reader.example");
        try {
            if (OnlineParams.iClientH5Domains != null && OnlineParams.iClientH5Domains.size() > 0) {
                Set<String> keys = OnlineParams.iClientH5Domains.keySet();
                for (String key : keys) {
                    if (key.equalsIgnoreCase(OnlineParams.KOldChannelKey)) {
                        srcUrl = ((JsonPrimitive) OnlineParams.iClientH5Domains.get(key)).getAsString();
                        break;
                    }
                }
            }
        } catch (Exception err) {

        }
        return srcUrl;
    }

    public static int getCachedNetworkType() {
        // Nothing here clears the cache, so after a connectivity change callers must call
        // detectNetworkType to refresh it.
        if (networkType != null) {
            return networkType;
        } else {
            return detectNetworkType();
        }
    }

    public static int detectNetworkType() {
        int retNetworkType = 0;
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is cached as 0, meaning no network.
        if (cm == null) {
            networkType = 0;
            return 0;
        }
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        if (netWorkInfo == null || !netWorkInfo.isAvailable()) {
            retNetworkType = 0;
        } else {
            if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                retNetworkType = 1;
            } else {
                int subType = netWorkInfo.getSubtype();
                // These three slow mobile subtypes map to 2. Every other mobile subtype, including
                // unknown ones, maps to 3.
                if (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    retNetworkType = 2;
                } else {
                    retNetworkType = 3;
                }
            }
        }
        networkType = retNetworkType;
        return retNetworkType;
    }

    public static void enableMenuKey(Window window) {
        // Force enable menu button
        // For devices running Android 4.x but not having a physical menu button
        // and having SDK version 14 or greater
        if (Build.VERSION.SDK_INT >= 14) {
            // From API 14 up to 21, a hidden FLAG_NEEDS_MENU_KEY window flag is read by reflection
            // and added. Newer levels call the hidden Window.setNeedsMenuKey instead. Every
            // failure is only printed.
            if (Build.VERSION.SDK_INT <= 21) {
                try {
                    int flag_needs_menu_key = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
                    window.addFlags(flag_needs_menu_key);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Method setNeedsMenuKeyMethod = Window.class.getDeclaredMethod("setNeedsMenuKey", int.class);
                    setNeedsMenuKeyMethod.setAccessible(true);
                    int needs_menu_set_true = WindowManager.LayoutParams.class.getField("NEEDS_MENU_SET_TRUE").getInt(null);
                    setNeedsMenuKeyMethod.invoke(window, needs_menu_set_true);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    public static void setTranslucentStatus(WindowManager.LayoutParams winParams) {
        // Only changes the given params object. The change takes effect once the caller sets these
        // params on the window.
        if (Build.VERSION.SDK_INT >= 19) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    public static void setFullScreenFlag(WindowManager.LayoutParams winParams, boolean active) {
        if (active) {
            // Turning fullscreen on clears FLAG_FORCE_NOT_FULLSCREEN first, so FLAG_FULLSCREEN is
            // not overridden.
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            // Turning it off sets FLAG_FORCE_NOT_FULLSCREEN from API 19 and leaves FLAG_FULLSCREEN
            // as it was. Older levels clear FLAG_FULLSCREEN instead.
            if (Build.VERSION.SDK_INT >= 19) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }
    }

    /**
     * iBookId must be a decimal number, or Long.parseLong throws after dest.bookName has already been
     * set.
     */
    public static void copyBookInfo(BookMeta.MBookSimpleInfo dest, BookShelfItem source) {
        dest.bookName = source.iName;
        dest.bookId = Long.parseLong(source.iBookId);
        dest.chapterCount = source.iCharpterCount;
        dest.g = source.iUniformId;
        dest.coverPath = source.iCoverPath;
        dest.author = source.iAuthor;
        dest.intro = source.intro;
        dest.q = source.iCategory;
        dest.status = source.iStatus;
        dest.v = source.iWordCount;
        dest.y = source.iEncryptKey;
    }

    public static void copyBookInfoFromMap(BookMeta.MBookSimpleInfo dest, Map<String, Object> source) {
        dest.bookName = (String) source.get("file_name");
        // Values must have exactly the boxed types cast here: bookid a decimal String, uniform_id
        // a Long and charptercount an Integer. A missing or non-numeric bookid throws after
        // bookName is already set.
        dest.bookId = Long.parseLong((String) source.get("bookid"));
        dest.g = (Long) source.get("uniform_id");
        dest.chapterCount = (Integer) source.get("charptercount");
        dest.coverPath = (String) source.get("cover_path");
        dest.author = (String) source.get("author");
        dest.intro = (String) source.get("intro");
        dest.q = (String) source.get("category");
        dest.status = (String) source.get("status");
        dest.v = (String) source.get("wordcount");
        dest.y = (String) source.get("encrypt_key");
    }
}
