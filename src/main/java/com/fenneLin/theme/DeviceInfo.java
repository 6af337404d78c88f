/*
 * Gathers device identifiers and hardware figures through static methods, caching many results in
 * static fields so each costly lookup runs once per process. A null cache field means the value
 * has not been computed yet. getMacAddress stores an empty string when every source fails, so it
 * never retries. getAndroidId, getSubscriberId2 and getTotalMemory leave a failed result uncached
 * and try again on the next call. getImei instead persists its value through Config under
 * "local_imei", generating a Luhn-checked pseudo id from the clock when the phone gives no usable
 * one. getScreenDiagonal reads DeviceEnvironment's display metrics, so DeviceEnvironment.register
 * must have run first.
 */
package com.fenneLin.theme;

import android.app.ActivityManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import common.util.text.strings.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public final class DeviceInfo {
    private static String androidIdCache;
    private static Double cachedScreenDiagonal;
    private static Point cachedRealSize;
    private static Integer cachedValue;
    private static String cachedMacAddress;
    private static Long cachedTotalStorage;
    private static Long cachedTotalMemory;
    private static String cachedSubscriberId;

    static {
        DeviceInfo.androidIdCache = null;
        DeviceInfo.cachedValue = null;
        DeviceInfo.cachedMacAddress = null;
        DeviceInfo.cachedSubscriberId = null;
        DeviceInfo.cachedTotalMemory = null;
        DeviceInfo.cachedTotalStorage = null;
        DeviceInfo.cachedRealSize = null;
        DeviceInfo.cachedScreenDiagonal = null;
    }

    public DeviceInfo() {
        super();
    }

    public static String getImei() {
        // A value saved earlier by this method is reused while it still passes isValidImei, so the
        // device is asked only when that value is missing or invalid.
        String imei = Config.GetString("local_imei", "");
        try {
            if(!DeviceInfo.isValidImei(imei)) {
                TelephonyManager telephonyManager = (TelephonyManager)MyApplication.getInstance().getApplicationContext().getSystemService("phone");
                try {
                    // Below SDK 26 getDeviceId is the available call; from SDK 26 getImei is used.
                    if(Build.VERSION.SDK_INT < 26) {
                        imei = telephonyManager.getDeviceId();
                    }
                    else {
                        imei = telephonyManager.getImei();
                    }
                }
                catch(SecurityException e) {
                    // the device refuses the read: the pseudo id below stands in
                }

                if(!DeviceInfo.isValidImei(imei)) {
                    // pseudo id from the current time, followed by a Luhn check digit
                    String digits = System.currentTimeMillis() + "0";
                    // With a 13-digit millisecond time, digits has 14 characters and the finished
                    // id has 15, which is the length isValidImei checks with Luhn.
                    char[] chars = digits.toCharArray();
                    int evenSum = 0;
                    int oddSum = 0;
                    // Luhn runs over the characters before the check position: digits at odd
                    // indices are doubled, and a two-digit product is reduced to its digit sum,
                    // e.g. 7 doubled is 14 and adds 14 + 1 - 10 = 5. The appended 0 at index 13 is
                    // left out here, but doubled it would add 0 anyway, so isValidImei computes
                    // the same sum.
                    for(int i = 0; i < chars.length - 1; ++i) {
                        int digit = chars[i] - 48;
                        if(i % 2 != 0) {
                            digit *= 2;
                            if(digit < 10) {
                                oddSum += digit;
                            }
                            else {
                                oddSum += digit + 1 - 10;
                            }
                        }
                        else {
                            evenSum += digit;
                        }
                    }

                    int checkDigit = oddSum + evenSum;
                    // The check digit brings the total up to a multiple of ten: a sum of 37 gives
                    // 3, and a sum of 40 gives 0.
                    checkDigit = checkDigit % 10 == 0 ? 0 : 10 - checkDigit % 10;
                    imei = digits + checkDigit;
                }

                // The id is stored whether it came from the device or was generated, so later
                // calls return the same id.
                Config.PutString("local_imei", imei);
            }
        }
        catch(Exception e) {
            // On an exception, the value read so far is returned without being saved.
            e.printStackTrace();
        }

        return imei;
    }

    // 14 characters: accepted when all hex; 15 characters: digits with a valid Luhn check digit
    private static boolean isValidImei(String imei) {
        if(!StringUtils2.isEmpty(imei) && imei.length() >= 14 && imei.length() <= 15) {
            char[] chars = imei.toCharArray();
            if(imei.length() == 14) {
                for(int i = 0; i < chars.length; ++i) {
                    if((chars[i] < 48 || chars[i] > 57) && (chars[i] < 97 || chars[i] > 102) && (chars[i] < 65 || chars[i] > 70)) {
                        return false;
                    }
                }

                return true;
            }

            int evenSum = 0;
            int oddSum = 0;
            for(int i = 0; i < chars.length - 1; ++i) {
                int digit = chars[i] - 48;
                // Any non-digit among the first 14 characters rejects the id; the last character
                // only has to equal the computed check digit.
                if(digit < 0 || digit > 9) {
                    return false;
                }

                if(i % 2 != 0) {
                    digit *= 2;
                    if(digit < 10) {
                        oddSum += digit;
                    }
                    else {
                        oddSum += digit + 1 - 10;
                    }
                }
                else {
                    evenSum += digit;
                }
            }

            int checkDigit = oddSum + evenSum;
            checkDigit = checkDigit % 10 == 0 ? 0 : 10 - checkDigit % 10;
            return checkDigit == chars[chars.length - 1] - 48;
        }

        return false;
    }

    public static String getAndroidId() {
        try {
            if(DeviceInfo.androidIdCache != null) {
                return DeviceInfo.androidIdCache;
            }

            // A null result is cached as null, so the lookup repeats on the next call.
            DeviceInfo.androidIdCache = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), "android_id");
        }
        catch(Exception e) {
        }

        return DeviceInfo.androidIdCache;
    }

    private static boolean isValidMac(String mac) {
        boolean valid = !StringUtils2.isEmpty(mac) && !mac.contains("") ? true : false;
        return valid;
    }

    public static String getMacAddress() {
        String result;
        if(DeviceInfo.cachedMacAddress != null) {
            result = DeviceInfo.cachedMacAddress;
        }
        else {
            WifiInfo connectionInfo = ((WifiManager)MyApplication.getInstance().getApplicationContext().getSystemService("wifi")).getConnectionInfo();
            String macAddress;
            if(connectionInfo != null) {
                macAddress = connectionInfo.getMacAddress();
                if(!DeviceInfo.isValidMac(macAddress)) {
                    macAddress = null;
                }
            }
            else {
                macAddress = null;
            }

            // Sources are tried in this order: Wi-Fi connection info, the sysfs address files, the
            // wlan0 interface, the interface of the first non-loopback IPv4 address, then busybox
            // ifconfig; each later source runs only when all earlier ones returned null.
            DeviceInfo.cachedMacAddress = macAddress;
            if(DeviceInfo.cachedMacAddress == null) {
                DeviceInfo.cachedMacAddress = DeviceInfo.readWlanMacFromSys();
                if(DeviceInfo.cachedMacAddress == null) {
                    DeviceInfo.cachedMacAddress = DeviceInfo.getMacFromInterfaces();
                    if(DeviceInfo.cachedMacAddress == null) {
                        DeviceInfo.cachedMacAddress = DeviceInfo.getMacFromInetAddress();
                        if(DeviceInfo.cachedMacAddress == null) {
                            DeviceInfo.cachedMacAddress = DeviceInfo.getMacFromBusybox();
                            if(DeviceInfo.cachedMacAddress == null) {
                                // The empty string caches the failure, so later calls return it
                                // without probing again.
                                DeviceInfo.cachedMacAddress = "";
                            }
                        }
                    }
                }
            }

            result = DeviceInfo.cachedMacAddress;
        }

        return result;
    }

    /**
     * Reads the whole file in 1024-character chunks until read returns -1.
     */
    private static String readFileToString(String path) throws IOException {
        StringBuffer content = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(path));
        char[] buffer = new char[1024];
        while(true) {
            int read = reader.read(buffer);
            if(read == -1) {
                break;
            }

            content.append(String.valueOf(buffer, 0, read));
        }

        reader.close();
        return content.toString();
    }

    public static String getSubscriberId2() {
        try {
            if(DeviceInfo.cachedSubscriberId != null) {
                return DeviceInfo.cachedSubscriberId;
            }

            // An exception leaves the cache null, so a later call tries again.
            DeviceInfo.cachedSubscriberId = ((TelephonyManager)MyApplication.getInstance().getSystemService("phone")).getSubscriberId();
        }
        catch(Exception e) {
        }

        return DeviceInfo.cachedSubscriberId;
    }

    public static boolean isMeizuDevice() {
        // True for models at least three characters long that start with 'M' followed by a digit:
        // "M35" passes, while "M3" and "MX5" fail.
        boolean result = Build.MODEL.length() > 2 && Build.MODEL.charAt(0) == 77 && Build.MODEL.charAt(1) >= 48 && Build.MODEL.charAt(1) <= 57 ? true : false;
        return result;
    }

    public static int getSimOperator() {
        int operator = 0;
        TelephonyManager telephonyManager = (TelephonyManager)MyApplication.getInstance().getSystemService("phone");
        // Only SIM states 5 and 0, TelephonyManager's ready and unknown states, go on to the
        // subscriber check; any other state returns 0.
        if(telephonyManager.getSimState() != 5 && telephonyManager.getSimState() != 0) {
            return operator;
        }

        // An empty subscriber id gives -1; the known prefixes map to 1, 2 or 3; an id that matches
        // none of them keeps 0.
        String subscriberId = telephonyManager.getSubscriberId();
        if(StringUtils2.isEmpty(subscriberId)) {
            operator = -1;
        }
        else if(subscriberId.startsWith("46001") || subscriberId.startsWith("46006")) {
            operator = 2;
        }
        else if(subscriberId.startsWith("46003") || subscriberId.startsWith("46005")) {
            operator = 3;
        }
        else if(subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007")) {
            operator = 1;
        }

        return operator;
    }

    public static long getTotalMemory() {
        if(DeviceInfo.cachedTotalMemory != null) {
            return DeviceInfo.cachedTotalMemory.longValue();
        }

        BufferedReader reader = null;
        try {
            // From SDK 16, MemoryInfo.totalMem gives the total in bytes directly.
            if(Build.VERSION.SDK_INT >= 16) {
                ActivityManager activityManager = (ActivityManager)MyApplication.getInstance().getApplicationContext().getSystemService("activity");
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                DeviceInfo.cachedTotalMemory = Long.valueOf(memoryInfo.totalMem);
                return DeviceInfo.cachedTotalMemory.longValue();
            }

            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();
            if(StringUtils2.isNotEmpty(line)) {
                String[] parts = line.split("");
                if(parts.length > 1) {
                    // /proc/meminfo lists kilobytes, hence the factor of 1024: 2048000 kB becomes
                    // 2097152000 bytes.
                    DeviceInfo.cachedTotalMemory = Long.valueOf(Long.valueOf(parts[1]).longValue() * 1024);
                    return DeviceInfo.cachedTotalMemory.longValue();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(reader != null) {
                try {
                    reader.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failure returns 0 without caching it, so the next call reads again.
        return 0L;
    }

    public static long getTotalStorage() {
        if(DeviceInfo.cachedTotalStorage != null) {
            return DeviceInfo.cachedTotalStorage.longValue();
        }

        File dataDirectory = Environment.getDataDirectory();
        // Measures the data partition, not external storage.
        StatFs statFs = new StatFs(dataDirectory.getPath());
        if(Build.VERSION.SDK_INT >= 18) {
            DeviceInfo.cachedTotalStorage = Long.valueOf(statFs.getTotalBytes());
        }
        else {
            long blockSize = statFs.getBlockSize();
            // blockSize is a long, so the product is computed in 64 bits: 4096 bytes times 3000000
            // blocks is 12288000000, which is beyond int range.
            DeviceInfo.cachedTotalStorage = Long.valueOf(blockSize * ((long)statFs.getBlockCount()));
        }

        return DeviceInfo.cachedTotalStorage.longValue();
    }

    public static Point getRealScreenSize() {
        Point size;
        // Callers get the cached Point itself, so changing its fields changes what later calls
        // return.
        if(DeviceInfo.cachedRealSize != null) {
            size = DeviceInfo.cachedRealSize;
            return size;
        }

        DeviceInfo.cachedRealSize = new Point();
        // SDK 17 and up report the full physical size through getRealSize; SDK 13 to 16 use
        // getSize; older versions take the metrics width and height.
        if(Build.VERSION.SDK_INT >= 17) {
            ((WindowManager)MyApplication.getInstance().getSystemService("window")).getDefaultDisplay().getRealSize(DeviceInfo.cachedRealSize);
        }
        else if(Build.VERSION.SDK_INT >= 13) {
            ((WindowManager)MyApplication.getInstance().getSystemService("window")).getDefaultDisplay().getSize(DeviceInfo.cachedRealSize);
        }
        else {
            DeviceInfo.cachedRealSize.set(DeviceEnvironment.getDisplayMetrics2().widthPixels, DeviceEnvironment.getDisplayMetrics2().heightPixels);
        }

        size = DeviceInfo.cachedRealSize;
        return size;
    }

    public static double getScreenDiagonal() {
        if(DeviceInfo.cachedScreenDiagonal != null) {
            return DeviceInfo.cachedScreenDiagonal.doubleValue();
        }

        DisplayMetrics displayMetrics = DeviceEnvironment.getDisplayMetrics2();
        Point size = DeviceInfo.getRealScreenSize();
        // Pixels divided by dots per inch give each side in inches, and Pythagoras joins them:
        // 1080x1920 at 480 dpi gives 2.25 and 4.0 inches and a diagonal of about 4.59.
        double widthSquared = Math.pow(size.x / displayMetrics.xdpi, 2);
        double heightSquared = Math.pow(size.y / displayMetrics.ydpi, 2);
        DeviceInfo.cachedScreenDiagonal = new Double(Math.sqrt(heightSquared + widthSquared));
        return DeviceInfo.cachedScreenDiagonal.doubleValue();
    }

    private static String readWlanMacFromSys() {
        String result = null;
        try {
            // Runs cat as a separate process and keeps the first non-empty output line, trimmed; a
            // null line means the output ended without one.
            Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
            LineNumberReader reader = new LineNumberReader(streamReader);
            String mac;
            while(true) {
                String line = reader.readLine();
                if(StringUtils2.isNotEmpty(line)) {
                    mac = line.trim();
                    break;
                }

                if(line == null) {
                    mac = null;
                    break;
                }
            }

            reader.close();
            if(!DeviceInfo.isValidMac(mac)) {
                // Falls back to eth0: the content is upper-cased and cut to 17 characters, the
                // length of six colon-separated hex pairs; a shorter file makes substring throw,
                // which returns null.
                mac = DeviceInfo.readFileToString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                if(!DeviceInfo.isValidMac(mac)) {
                    return result;
                }
            }

            result = mac;
        }
        catch(Exception e) {
        }

        return result;
    }

    private static String getMacFromInterfaces() {
        try {
            for(NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface named wlan0, in any letter case, that has a hardware address
                // is considered; the first one whose string passes isValidMac is returned, and any
                // exception returns null.
                if(!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if(hardwareAddress == null) {
                    continue;
                }

                StringBuilder builder = new StringBuilder();
                for(int i = 0; i < hardwareAddress.length; ++i) {
                    builder.append(String.format("", Byte.valueOf(hardwareAddress[i])));
                }

                if(builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                String mac = builder.toString();
                if(DeviceInfo.isValidMac(mac)) {
                    return mac;
                }
            }

            return null;
        }
        catch(Exception e) {
            return null;
        }
    }

    private static String getMacFromInetAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            InetAddress address = null;
            while(networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = networkInterfaces.nextElement().getInetAddresses();
                while(addresses.hasMoreElements()) {
                    address = addresses.nextElement();
                    // first non-loopback IPv4 address
                    if(!address.isLoopbackAddress() && address.getHostAddress().indexOf(":") == -1) {
                        break;
                    }

                    // Reset to null so that, after the inner loop, a non-null address means a
                    // match was found and the outer loop can stop.
                    address = null;
                }

                if(address != null) {
                    break;
                }
            }

            if(address != null) {
                // A null interface or a null hardware address throws inside the try, and the
                // method then returns null.
                byte[] hardwareAddress = NetworkInterface.getByInetAddress(address).getHardwareAddress();
                StringBuffer buffer = new StringBuffer();
                for(int i = 0; i < hardwareAddress.length; ++i) {
                    if(i != 0) {
                        buffer.append(':');
                    }

                    // Masking with 255 reads the byte as unsigned: byte -1 becomes 255 and prints
                    // as ff, where plain widening would give a negative int.
                    String hex = Integer.toHexString(hardwareAddress[i] & 255);
                    if(hex.length() == 1) {
                        hex = "" + hex;
                    }

                    buffer.append(hex);
                }

                // The bytes are joined with ':' and the result is upper-cased before the check.
                String mac = buffer.toString().toUpperCase();
                if(!DeviceInfo.isValidMac(mac)) {
                    return null;
                }

                return mac;
            }

            return null;
        }
        catch(Exception e) {
            return null;
        }
    }

    private static String getMacFromBusybox() {
        String result = null;
        try {
            String output = "";
            // Reads the busybox ifconfig output line by line and stops at the first line
            // containing HWaddr; if no such line appears, line ends as null and the result stays
            // null.
            Process process = Runtime.getRuntime().exec("busybox ifconfig");
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream());
            BufferedReader reader = new BufferedReader(streamReader);
            String line;
            while(true) {
                line = reader.readLine();
                if(line == null) {
                    break;
                }

                if(line.contains("HWaddr")) {
                    break;
                }

                output = output + line;
            }

            if(StringUtils2.isNotEmpty(line) && line.contains("HWaddr")) {
                // Takes the text after the six-character HWaddr marker and drops the last
                // character of the line.
                String mac = line.substring(line.indexOf("HWaddr") + 6, line.length() - 1);
                if(!DeviceInfo.isValidMac(mac)) {
                    return result;
                }

                result = mac;
            }

            return result;
        }
        catch(Exception e) {
            // The exception is printed and null is returned.
            e.printStackTrace();
        }

        return result;
    }
}
