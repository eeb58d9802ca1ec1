/*
 * Collects device and network identifiers for an Android app and packs them into query-style and
 * semicolon-separated strings. Most values are read once and kept in static fields: the model and
 * android id are also persisted through PrefsUtils, the brand goes through a key-based cache with
 * a one-attempt limit, and screen size, density, CPU count and the device-info string are memoized
 * in memory. initDeviceInfo loads the model and android id and then marks the class initialized,
 * after which both loaders return their stored fields without further lookups. buildDeviceParams
 * and buildImeiWithOaid join the android id, IP and the two Qimei values, and the sensitive switch
 * can blank the android id and IP.
 */
package app.device.info;

import app.common.FileUtils;
import app.log.Logger2;
import app.packageinfo.PermissionUtils;
import app.stat.EventReport;
import app.util.PrefsUtils;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydkbeacon.event.open.BeaconReport;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfo {
    /**
     * Read by getOaid and appended by buildImeiWithOaid only when non-empty; nothing in this class
     * assigns it, so it stays "" until set from outside.
     */
    public static String oaid = "";

    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    /**
     * Key-to-value cache used by getBrand through getCachedProperty; a concurrent map because
     * getBrand reads it outside its synchronized block.
     */
    private static final Map propertyCache = new ConcurrentHashMap();
    /**
     * Per-key attempt counts kept by checkRetryLimit, so a property that reads empty is not
     * fetched from Build again.
     */
    private static final Map failureCounts = new ConcurrentHashMap();
    private static String androidId = "";
    private static String deviceModel = "";
    private static float density = 0.0F;
    private static int cpuCount = 0;
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    /**
     * Set only by initDeviceInfo, after it has run both loaders; from then on loadAndroidId and
     * getDeviceModel return their fields as they are, even if empty.
     */
    private static boolean initialized = false;
    /**
     * Built once by buildDeviceInfo; it stays null after a failed build, so the next call tries
     * again.
     */
    private static String deviceInfoCache = null;
    /** The sensitive-permission switch: when false, getAndroidId and getIpAddress give "". */
    private static boolean sensitiveEnabled = true;

    public DeviceInfo() {
    }

    /**
     * Sets the flag checked on every call of getAndroidId and getIpAddress, so a change applies to
     * the next call without clearing any cached id.
     */
    public static void setDebugMode(boolean enabled) {
        sensitiveEnabled = enabled;
    }

    public static int getSdkType() {
        return 1;
    }

    /**
     * Gives the current display metrics as "width*height", read fresh on each call and not
     * adjusted for orientation, unlike getScreenSize; any Throwable yields "".
     */
    public static String getResolution(Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            DisplayMetrics metrics = displayMetrics;
            if (displayMetrics == null) {
                return "";
            } else {
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                return width + "*" + height;
            }
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getScreenSize(Context context) {
        try {
            // Computed once and then cached, so later rotations do not change the result; a zero
            // in either field triggers a new read.
            if (screenWidth == 0 || screenHeight == 0) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                DisplayMetrics metrics = displayMetrics;
                if (displayMetrics == null) {
                    return "";
                }

                if (context == null) {
                    return "";
                }

                if (context.getResources() == null) {
                    return "";
                }

                if (context.getResources().getConfiguration() == null) {
                    return "";
                }

                // Landscape swaps the reported width and height
                int orientation = context.getResources().getConfiguration().orientation;
                // Orientation 2 is landscape: metrics of 2400x1080 in landscape store width 1080
                // and height 2400, giving "1080*2400" in either orientation.
                if (orientation != 2) {
                    screenWidth = metrics.widthPixels;
                    screenHeight = metrics.heightPixels;
                } else {
                    screenHeight = metrics.widthPixels;
                    screenWidth = metrics.heightPixels;
                }
            }

            return screenWidth + "*" + screenHeight;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Looks for the id in memory first, then in preferences, and only then asks Settings.Secure,
     * storing what it gets back in preferences so later processes skip the lookup.
     */
    @SuppressLint("HardwareIds")
    public static String loadAndroidId(Context context) {
        if (initialized) {
            return androidId;
        } else if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        } else {
            Object stored = PrefsUtils.get("key_device_android_id", "");
            if (stored instanceof String) {
                androidId = (String)stored;
            }

            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            } else {
                try {
                    // If this throws, the error is reported and androidId stays empty, and that
                    // empty value is still written to preferences below.
                    androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                } catch (Throwable e) {
                    EventReport.reportError((Map)null, e);
                }

                PrefsUtils.put("key_device_android_id", androidId);
                return androidId;
            }
        }
    }

    public static String getAidFilePath(Context context) {
        return FileUtils.resolvePath(FileUtils.getAppDir(context) + "/.aid");
    }

    /**
     * The loaders must run before the flag is set, because once initialized is true they return
     * their fields without loading anything.
     */
    public static void initDeviceInfo(Context context) {
        getDeviceModel();
        loadAndroidId(context);
        initialized = true;
    }

    public static String getQimei16() {
        String result = "";

        try {
            // Any exception from the lookup is printed and the method falls through with "", so
            // callers never see an exception from here.
            Qimei qimei = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
            if (qimei != null) {
                result = qimei.getQimei16();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(result)) {
            return "";
        } else {
            return result;
        }
    }

    public static String getQimei36() {
        String result = "";
        // Unlike getQimei16, these calls are outside the try, so an exception from BeaconReport
        // reaches the caller; buildImeiWithOaid catches it.
        Qimei qimei = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
        if (qimei == null) {
            return result;
        } else {
            try {
                result = qimei.getQimei36();
            } catch (Exception e) {
                EventReport.reportError((Map)null, e);
            }

            if (TextUtils.isEmpty(result)) {
                return "";
            } else {
                return result;
            }
        }
    }

    /**
     * Double-checked read: the unsynchronized cache check serves the common case, and the check
     * inside the lock stops two threads that both missed from reading Build.BRAND twice.
     */
    public static String getBrand() {
        String brand = getCachedProperty("BRAND");
        if (!TextUtils.isEmpty(brand)) {
            return brand;
        } else {
            // The first attempt for "BRAND" records a count and goes on; when the cached brand is
            // empty, every later call stops here and returns "" without reading Build again.
            boolean limitReached = checkRetryLimit("BRAND");
            if (limitReached) {
                return "";
            } else {
                synchronized(DeviceInfo.class) {
                    brand = getCachedProperty("BRAND");
                    if (!TextUtils.isEmpty(brand)) {
                        return brand;
                    } else {
                        brand = Build.BRAND;
                    }
                }

                propertyCache.put("BRAND", brand);
                return brand;
            }
        }
    }

    /**
     * Same lookup order as loadAndroidId: memory, then preferences, then Build.MODEL, which is
     * saved to preferences for later processes.
     */
    public static String getDeviceModel() {
        if (initialized) {
            return deviceModel;
        } else if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        } else {
            Object stored = PrefsUtils.get("key_device_model", "");
            if (stored instanceof String) {
                deviceModel = (String)stored;
            }

            if (!TextUtils.isEmpty(deviceModel)) {
                return deviceModel;
            } else {
                deviceModel = Build.MODEL;
                PrefsUtils.put("key_device_model", deviceModel);
                return deviceModel;
            }
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Deprecated
    public static String getLegacyId(Context context) {
        return "";
    }

    /**
     * Produces a '&'-joined query string such as
     * "imei=&model=M&os=13&apilevel=33&network=wifi&sdcard=1&display=1080*2400&manu=X&wifi=..."
     * and caches it for the life of the process.
     */
    public static String buildDeviceInfo(Context context) {
        try {
            if (deviceInfoCache == null) {
                WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                StringBuilder builder = new StringBuilder();
                StringBuilder result = builder;
                builder.append("imei=").append("").append('&');
                builder.append("model=").append(getDeviceModel()).append('&');
                builder.append("os=").append(Build.VERSION.RELEASE).append('&');
                builder.append("apilevel=").append(Build.VERSION.SDK_INT).append('&');
                String networkType = NetworkUtils.getNetworkTypeName(context);
                String network = networkType;
                if (networkType == null) {
                    network = "";
                }

                builder.append("network=").append(network).append('&');
                builder = builder.append("sdcard=");
                int sdcardMounted;
                // sdcard is 1 only when the external storage state equals "mounted", and 0 for
                // every other state.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    sdcardMounted = 1;
                } else {
                    sdcardMounted = 0;
                }

                builder.append(sdcardMounted).append('&');
                builder = builder.append("display=");
                builder.append(metrics.widthPixels).append('*').append(metrics.heightPixels).append('&');
                builder.append("manu=").append(Build.MANUFACTURER).append("&");
                // The last pair gets no trailing '&'.
                builder.append("wifi=").append(NetworkUtils.getActiveNetworkTypeName(context));
                String info = result.toString();
                deviceInfoCache = info;
            }

            return deviceInfoCache;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends "oaid=<value>;" after the device params when an oaid is set; any exception is logged
     * and yields "" rather than a partial string.
     */
    public static String buildImeiWithOaid(Context context) {
        String result = "";

        try {
            if (!TextUtils.isEmpty(getOaid())) {
                result = buildDeviceParams(context) + "oaid=" + getOaid() + ";";
            } else {
                result = buildDeviceParams(context);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("YSDK buildImei2WithOAID 设备信息错误");
            return "";
        }
    }

    public static String getOaid() {
        return oaid;
    }

    public static String buildDeviceParams(Context context) {
        StringBuilder builder = new StringBuilder();
        String value = getAndroidId(context);
        if (!TextUtils.isEmpty(value)) {
            builder.append("android_id").append("=").append(value).append(";");
        }

        value = getIpAddress(context);
        if (!TextUtils.isEmpty(value)) {
            builder.append("ip").append("=").append(value).append(";");
        }

        String qimei = getQimei16();
        if (!TextUtils.isEmpty(qimei)) {
            builder.append("qimei").append("=").append(qimei).append(";");
        }

        qimei = getQimei36();
        if (!TextUtils.isEmpty(qimei)) {
            builder.append("qimei36").append("=").append(qimei).append(";");
        }

        return builder.toString();
    }

    public static String getAndroidId(Context context) {
        return sensitiveEnabled ? loadAndroidId(context) : "";
    }

    @SuppressLint("MissingPermission")
    public static String getIpAddress(Context context) {
        NetworkInfo networkInfo;
        // Returns "" when the sensitive switch is off or the network-state permission is missing,
        // before any system service is touched.
        if (!sensitiveEnabled || !PermissionUtils.hasNetworkStatePermission(context)) {
            return "";
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            String ip = "";
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    return "";
                }

                ip = "";
                // Types 0, 1 and 9 are the mobile, Wi-Fi and Ethernet constants of
                // ConnectivityManager; any other type, or no active network, leaves ip as "".
                if (networkInfo.getType() == 0) {
                    ip = getMobileIp();
                } else if (networkInfo.getType() == 1) {
                    ip = getWifiIp(context);
                } else if (networkInfo.getType() == 9) {
                    return getEthernetIp();
                }
            }

            return ip;
        }
    }

    /**
     * Scans every interface and returns the first non-loopback IPv4 address found, which may
     * belong to any interface, not only the cellular one; "" when none is found or enumeration
     * fails.
     */
    private static String getMobileIp() {
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

            while(interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();
                Enumeration addresses = networkInterface.getInetAddresses();

                while(addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress)addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }

            return "";
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getWifiIp(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        int ipAddress = connectionInfo.getIpAddress();
        return formatIpAddress(ipAddress);
    }

    // The int holds the IPv4 address with the first octet in the lowest byte
    private static String formatIpAddress(int ipAddress) {
        int first = ipAddress & 255;
        int second = ipAddress >> 8 & 255;
        int third = ipAddress >> 16 & 255;
        int fourth = ipAddress >> 24 & 255;
        return first + "." + second + "." + third + "." + fourth;
    }

    private static String getEthernetIp() {
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

            while(interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();
                Enumeration addresses = networkInterface.getInetAddresses();

                while(addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress)addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }

            return "0.0.0.0";
        } catch (SocketException e) {
            return "0.0.0.0";
        }
    }

    public static float getDensity(Context context) {
        // A zero density is never cached, so a call with a null context returns 0 and a later call
        // with a context still reads the metrics.
        if (density != 0.0F) {
            return density;
        } else {
            DisplayMetrics metrics = null;
            if (context != null) {
                metrics = context.getResources().getDisplayMetrics();
            }

            if (metrics != null) {
                density = metrics.density;
            }

            return density;
        }
    }

    public static long getCpuCount() {
        // Cached only once positive; if the read throws, 0 is returned and the next call tries
        // again.
        if (cpuCount > 0) {
            return (long)cpuCount;
        } else {
            try {
                cpuCount = Runtime.getRuntime().availableProcessors();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return (long)cpuCount;
        }
    }

    public static int getOrientation(Context context) {
        // Returns 0 when the context, its resources or its configuration is missing; otherwise
        // Configuration.orientation, where 1 is portrait and 2 landscape.
        return context != null && context.getResources() != null && context.getResources().getConfiguration() != null ? context.getResources().getConfiguration().orientation : 0;
    }

    /**
     * Empty key, absent key and empty stored value all give "", so callers cannot tell a cached
     * empty value from a missing one.
     */
    private static String getCachedProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else if (!propertyCache.containsKey(key)) {
            return "";
        } else {
            String value = (String)propertyCache.get(key);
            return TextUtils.isEmpty(value) ? "" : value;
        }
    }

    // Records an attempt for the key and reports whether the limit was already reached
    private static boolean checkRetryLimit(String key) {
        final int MAX_RETRY = 1;
        if (TextUtils.isEmpty(key)) {
            return false;
        } else if (!failureCounts.containsKey(key)) {
            putFailureCount(key, 1);
            return false;
        } else {
            Integer count = (Integer)failureCounts.get(key);
            if (count == null) {
                putFailureCount(key, 1);
                return false;
            } else if (count >= MAX_RETRY) {
                return true;
            } else {
                putFailureCount(key, count + 1);
                return false;
            }
        }
    }

    private static void putFailureCount(String key, int count) {
        failureCounts.put(key, count);
    }

}
