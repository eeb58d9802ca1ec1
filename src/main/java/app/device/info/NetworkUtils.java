/*
 * Classifies the device's current connection into a DetectState category and exposes it as an
 * enum, a label or a small integer code. getNetworkState is the single probe. It asks
 * ConnectivityManager for the active network and returns NO_NETWORK or WIFI directly; otherwise it
 * hands off to getMobileNetworkState, which reads the operator code and radio type from
 * TelephonyManager and passes them to a mapper for that operator family. In every mobile mapping,
 * whether a proxy host is set decides between the WAP and NET variants. Nothing is kept between
 * calls, so each is-check runs a fresh probe.
 */
package app.device.info;

import app.log.Logger2;
import app.packageinfo.PermissionUtils;
import app.util.CommonUtils;
import app.util.StringUtils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    static {
        new ProbeResult();
    }

    /**
     * 判断是否设置了代理 true，说明有代理
     */
    public static boolean isProxySet() {
        String proxyHostString = android.net.Proxy.getDefaultHost();
        return !StringUtils.isEmpty(proxyHostString);
    }


    /**
     * Checks run in priority order and the first match wins. WIFI gives 3, WAP4G/NET4G give 5, the
     * CT and 3G states give 2, and the CM and UNI states give 1. Everything else, including
     * NO_NETWORK and the unknown states, gives 4. Each branch probes again, so up to four probes
     * run and the connection can change between them. Example: operator "46001", raw type 8 and no
     * proxy map to NET3G, which isCtnet accepts, so the result is 2.
     */
    public static int getNetworkTypeCode(Context context) {
        if (NetworkUtils.isWifi(context)) {
            return 3;
        } else if (NetworkUtils.is4G(context)) {
            return 5;
        } else if (NetworkUtils.isCtnet(context)) {
            return 2;
        } else if (NetworkUtils.isCmnet(context)) {
            return 1;
        } else {
            return 4;
        }
    }

    public static boolean isWifi(Context context) {
        DetectState state = NetworkUtils.getNetworkType(context);
        return state == DetectState.WIFI;
    }

    /**
     * Also true for UNINET and UNIWAP, so the unicom 2G results land in the same bucket as the CM
     * ones.
     */
    public static boolean isCmnet(Context context) {
        DetectState state = NetworkUtils.getNetworkType(context);
        return state == DetectState.CMNET || state == DetectState.CMWAP ||
                state == DetectState.UNINET || state == DetectState.UNIWAP;
    }

    /**
     * Also covers WAP3G and NET3G, which only the unicom mapper produces.
     */
    public static boolean isCtnet(Context context) {
        DetectState state = NetworkUtils.getNetworkType(context);
        return state == DetectState.CTWAP || state == DetectState.CTNET ||
                state == DetectState.WAP3G || state == DetectState.NET3G;
    }

    public static boolean is4G(Context context) {
        DetectState state = NetworkUtils.getNetworkType(context);
        return state == DetectState.WAP4G || state == DetectState.NET4G;
    }

    public static DetectState getNetworkType(Context context) {
        return getNetworkState(context).state;
    }

    public static String getNetworkTypeName(Context context) {
        return getNetworkState(context).state.getLabel();
    }

    public static void refreshNetworkState(Context context) {
        getNetworkState(context);
    }

    /**
     * Returns NO_NETWORK when there is no connectivity service, no active network, or the active
     * network reports itself unavailable. If the query throws, the error is logged and networkinfo
     * stays null. Control then falls through to the mobile probe rather than reporting no network.
     */
    public static ProbeResult getNetworkState(Context context) {
        ProbeResult ns = new ProbeResult();
        NetworkInfo networkinfo = null;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService
                    (Context.CONNECTIVITY_SERVICE);
            networkinfo = (manager != null) ? manager.getActiveNetworkInfo() : null;
            if (networkinfo == null || !networkinfo.isAvailable()) {
                ns.state = DetectState.NO_NETWORK;
                return ns;
            }
        } catch (Throwable t) {
            Logger2.error(t.getLocalizedMessage());
        }

        // A Wi-Fi result sets detail from the BSSID. A failure while reading Wi-Fi info is only
        // printed, and the state stays WIFI.
        if (networkinfo != null && (networkinfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            ns.state = DetectState.WIFI;

            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;
                if (info != null) {
                    /*读取Wifi名称*/
                    ns.detail = info.getBSSID();
                    String name = info.getSSID();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return ns;
        }
        return getMobileNetworkState(context);
    }

    /**
     * Without READ_PHONE_STATE this returns a freshly constructed ProbeResult whose fields keep
     * their defaults. Otherwise label gets the operator code string, code gets the raw network
     * type and valid gets the proxy flag. state comes from the mapper for the operator family;
     * unrecognised operators fall back to UNKNOW_WAP or UNKNOWN depending on the proxy.
     */
    public static ProbeResult getMobileNetworkState(Context context) {
        if (!PermissionUtils.hasPhoneStatePermission(context)) {
            return new ProbeResult();
        }
        ProbeResult state = new ProbeResult();
        boolean isProxy = NetworkUtils.isProxySet();
        state.valid = isProxy;
        TelephonyManager mobileManager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        String operator = mobileManager.getNetworkOperator();
        state.label = operator;
        int networkType = mobileManager.getNetworkType();
        state.code = networkType;
        // Operator type 3 has no mapper, so it takes the same fallback as an unrecognised operator
        // (-1).
        int operatorType = NetworkUtils.getOperatorType(operator);
        if (operatorType == 0) {
            NetworkUtils.applyCmccNetworkType(networkType, state, isProxy);
        } else if (operatorType == 1) {
            NetworkUtils.applyUnicomNetworkType(networkType, state, isProxy);
        } else if (operatorType == 2) {
            NetworkUtils.applyTelecomNetworkType(networkType, state, isProxy);
        } else if (isProxy) {
            state.state = DetectState.UNKNOW_WAP;
        } else {
            state.state = DetectState.UNKNOWN;
        }
        return state;
    }

    /**
     * Raw types 1 and 2 map to the CM states and 13 maps to the 4G states; any other type becomes
     * UNKNOW_WAP or UNKNOWN. isWap picks the WAP member of each pair. Example: type 13 with a
     * proxy set gives WAP4G.
     */
    private static void applyCmccNetworkType(int networkType, ProbeResult rv, boolean isWap) {
        if (networkType == 1 || networkType == 2) {
            if (isWap) {
                rv.state = DetectState.CMWAP;
            } else {
                rv.state = DetectState.CMNET;
            }
        } else if (networkType == 13) {
            if (isWap) {
                rv.state = DetectState.WAP4G;
            } else {
                rv.state = DetectState.NET4G;
            }
        } else if (isWap) {
            rv.state = DetectState.UNKNOW_WAP;
        } else {
            rv.state = DetectState.UNKNOWN;
        }
    }

    //联通
    private static void applyUnicomNetworkType(int networkType, ProbeResult rv, boolean isWap) {
        if (networkType == 1 || networkType == 2) {
            if (isWap) {
                rv.state = DetectState.UNIWAP;
            } else {
                rv.state = DetectState.UNINET;
            }
        } else if (networkType == 3 || networkType == 8 || networkType == 10) {
            if (isWap) {
                rv.state = DetectState.WAP3G;
            } else {
                rv.state = DetectState.NET3G;
            }
        } else if (networkType == 13) {
            if (isWap) {
                rv.state = DetectState.WAP4G;
            } else {
                rv.state = DetectState.NET4G;
            }
        } else if (networkType == 15) {
            if (isWap) {
                rv.state = DetectState.WAP3G;
            } else {
                rv.state = DetectState.NET3G;
            }
        } else if (isWap) {
            rv.state = DetectState.UNKNOW_WAP;
        } else {
            rv.state = DetectState.UNKNOWN;
        }
    }

    /**
     * Only type 13 is singled out. Every other raw type, including unknown ones, maps to CTWAP or
     * CTNET, so this mapper never yields an unknown state.
     */
    private static void applyTelecomNetworkType(int networkType, ProbeResult rv, boolean
            isWap) {
        if (networkType == 13) {
            if (isWap) {
                rv.state = DetectState.WAP4G;
            } else {
                rv.state = DetectState.NET4G;
            }
        } else {
            if (isWap) {
                rv.state = DetectState.CTWAP;
            } else {
                rv.state = DetectState.CTNET;
            }
        }
    }

    // Maps the MCC+MNC operator code to 0 (mobile), 1 (unicom), 2 (telecom), 3 (netcom) or -1
    public static int getOperatorType(String operator) {
        // The whole operator string is parsed as one integer, so it must be the bare numeric code.
        // A value that matches no case below returns -1.
        int i = CommonUtils.parseIntOr(operator, 0);
        // 46011 is checked before the switch and returns 2, the same family as 46003 and 46005.
        // 46020 is the only code that yields 3.
        if (i != 46011) {
            if (i == 46020) {
                return 3;
            }
            switch (i) {
                case 46000:
                case 46002:
                case 46007: {
                    return 0;
                }
                case 46001:
                case 46006: {
                    return 1;
                }
                case 46003:
                case 46005: {
                    return 2;
                }
                default: {
                    return -1;
                }
            }
        }
        return 2;
    }

    /**
     * Returns "" without READ_PHONE_STATE and for operator type -1; otherwise it returns one fixed
     * string per family 0 to 3.
     */
    public static String getOperatorName(Context context) {
        if (!PermissionUtils.hasPhoneStatePermission(context)) {
            return "";
        }
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkOperator();
        switch (NetworkUtils.getOperatorType(operator)) {
            case 0:
                return "\u4E2D\u56FD\u79FB\u52A8";
            case 1:
                return "\u4E2D\u56FD\u8054\u901A";
            case 2:
                return "\u4E2D\u56FD\u7535\u4FE1";
            case 3:
                return "\u4E2D\u56FD\u7F51\u901A";
            default:
                return "";
        }
    }

    /**
     * Falls back to "MOBILE" when there is no connectivity service or no active network, so the
     * result cannot tell those cases apart from a real mobile connection. Otherwise it returns the
     * platform's type name.
     */
    public static String getActiveNetworkTypeName(Context context) {
        ConnectivityManager sysManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (sysManager == null) {
            return "MOBILE";
        }
        NetworkInfo networkInfo = sysManager.getActiveNetworkInfo();
        return (networkInfo != null) ? networkInfo.getTypeName() : "MOBILE";
    }

    /**
     * A null context returns a literal message instead of failing. Wi-Fi gives "wifi", and any of
     * the mobile connection types gives the TelephonyManager radio technology name. Everything
     * else gives "unknown", including the -1 that getActiveNetworkType returns without permission
     * or without a connection.
     */
    public static String getNetworkTypeDescription(Context context) {
        if (context == null) {
            return "context is null";
        }

        switch (NetworkUtils.getActiveNetworkType(context)) {
            case ConnectivityManager.TYPE_WIFI: {
                return "wifi";
            }
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL: {
                switch (NetworkUtils.getTelephonyManager(context).getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA: {
                        return "CDMA";
                    }
                    case TelephonyManager.NETWORK_TYPE_EDGE: {
                        return "EDGE";
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: {
                        return "EVDO0";
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: {
                        return "EVDOA";
                    }
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: {
                        return "EVDO_B";
                    }
                    case TelephonyManager.NETWORK_TYPE_GPRS: {
                        return "GPRS";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSDPA: {
                        return "HSDPA";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSPA: {
                        return "HSPA";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSPAP: {
                        return "HSPA+";
                    }
                    case TelephonyManager.NETWORK_TYPE_HSUPA: {
                        return "HSUPA";
                    }
                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                        return "iDen";
                    }
                    case TelephonyManager.NETWORK_TYPE_LTE: {
                        return "LTE";
                    }
                    case TelephonyManager.NETWORK_TYPE_EHRPD: {
                        return "eHRPD";
                    }
                    case TelephonyManager.NETWORK_TYPE_UMTS: {
                        return "UMTS";
                    }
                    case TelephonyManager.NETWORK_TYPE_1xRTT: {
                        return "1xRTT";
                    }
                    default: {
                        return "unknown";
                    }
                }
            }
            default: {
                return "unknown";
            }
        }
    }

    /**
     * The ACCESS_NETWORK_STATE check runs against the framework singleton's context, while the
     * query itself uses the context passed in. Comparing with 0 tests for PERMISSION_GRANTED.
     * Returns -1 when the permission is denied or when there is no active network.
     */
    public static int getActiveNetworkType(Context context) {
        Context frameworkContext = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext();
        if (frameworkContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != 0) {
            return -1;
        }
        NetworkInfo activeNetworkInfo = NetworkUtils.getConnectivityManager(context).getActiveNetworkInfo();
        return activeNetworkInfo != null ? activeNetworkInfo.getType() : -1;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

}
