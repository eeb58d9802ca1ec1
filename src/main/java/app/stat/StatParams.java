/*
 * Static helpers that fill a map with the string fields for stat reports: login identity, device,
 * app, event, sequence, business, failure, plugin and location data. Each add method accepts a map
 * or null (then making a new HashMap), writes into it and returns that same map, so several groups
 * can share one map. When a key repeats, the later write wins. buildCommonParams and
 * buildReportParams combine fixed sets of these groups. Shared static state is a sequence counter,
 * a uuid cached in memory and in shared preferences, and a lazily fetched app context.
 */
package app.stat;

import app.device.info.DeviceInfo;
import app.device.info.NetworkUtils;
import app.packageinfo.AppInfoUtils;
import app.user.UserManager;
import app.util.UrlUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ActivityLifecycleTracker;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class StatParams {
    /**
     * Starts at 1, grows by one in each addSequenceParams call and is set back to 1 by
     * resetSequence.
     */
    private static int sequence = 1;
    /**
     * Empty means the persisted value has not been loaded yet; getUuid fills it.
     */
    private static String uuid = "";

    private static Context appContext;

    /**
     * Errors from putLoginFields go to EventReport with the map, which keeps the fields written
     * before the failure.
     */
    protected static Map addLoginParams(Map params, String openId, int platformId) {
        if (params == null) {
            params = new HashMap();
        }

        try {
            putLoginFields(params, openId, platformId);
        } catch (Throwable e) {
            EventReport.reportError(params, e);
        }

        return params;
    }

    private static void putLoginFields(Map params, String openId, int platformId) {
        // An empty openId makes the login record supply both the open ID and the platform,
        // replacing platformId. buildCommonParams passes "" and 0, so it always takes this branch.
        if (TextUtils.isEmpty(openId)) {
            UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
            openId = loginRet.open_id;
            platformId = loginRet.platform;
        }

        // Platform 1 maps to "qq", 2 to "wx" and 7 to "guest"; any other number is sent as its
        // decimal text, e.g. 5 becomes "5".
        switch (platformId) {
            case 1: //qq
                params.put("login_id", openId);
                params.put("login_type", "qq");
                break;
            case 2: // wx
                params.put("login_id", openId);
                params.put("login_type", "wx");
                break;
            case 7: // guest
                params.put("login_type", "guest");
                params.put("login_id", openId);
                break;
            default:
                params.put("login_type", String.valueOf(platformId));
                params.put("login_id", openId);
                break;
        }

        params.put("user_id", openId);
        params.put("qimei", StatManager.getQimei());
        params.put("qimei36", DeviceInfo.getQimei36());
        // The imei key is filled with getStatId, the stat module's name, or "".
        params.put("imei", StatManager.getInstance().getStatId());
        // imei1, imei2 and guid are stored as null entries, which HashMap accepts, so the keys are
        // present with no value.
        params.put("imei1", null);
        params.put("imei2", null);
        params.put("imsi1", "");
        params.put("mac", "");
        // The uuid survives restarts through shared preferences; see getUuid.
        params.put("uuid", getUuid(getAppContext()));
        params.put("oaid", DeviceInfo.getOaid());

        params.put("guid", null);
        params.put("country", Locale.getDefault().getCountry());
        params.put("timezone", TimeZone.getDefault().getID());
        params.put("yyb_installed", StatManager.getYybInstalledFlag());
    }

    protected static Map addDeviceParams(Map params) {
        // On any Throwable the keys after the failing call are missing from the map, and the error
        // goes to EventReport.
        if (params == null) {
            params = new HashMap();
        }

        try {
            // sdk_version, sdk_o_version, ysdk_version and log_version (in addSequenceParams) all
            // carry the same framework version.
            params.put("sdk_version", YsdkFramework.getInstance().getVersion());
            params.put("sdk_o_version", YsdkFramework.getInstance().getVersion());
            params.put("android_id", DeviceInfo.getAndroidId(YsdkFramework.getInstance().getContext()));
            params.put("android_id_sdcard", DeviceInfo.getAidFilePath(YsdkFramework.getInstance().getContext()));
            // ip and wifi_bssid are always the constant "-1".
            params.put("ip", "-1");
            params.put("locale", Locale.getDefault().toString());
            params.put("network_type", NetworkUtils.getNetworkTypeDescription(getAppContext()));
            params.put("wifi_bssid", "-1");
            params.put("brand", DeviceInfo.getBrand());
            params.put("model", DeviceInfo.getDeviceModel());
            params.put("pay_brand", DeviceInfo.getBrand());
            params.put("pay_model", DeviceInfo.getDeviceModel());
            params.put("resolution", DeviceInfo.getScreenSize(getAppContext()));
            params.put("dpi", String.valueOf(DeviceInfo.getDensity(getAppContext())));
            params.put("os_type", "android");
            params.put("os_version", DeviceInfo.getOsVersion());
            params.put("ysdk_version", YsdkFramework.getInstance().getVersion());
            params.put("media_type", AppInfoUtils.getCachedPackageName(getAppContext()));
            params.put("media_version", AppInfoUtils.getVersionName(getAppContext()));
            params.put("media_channel", YsdkFramework.getInstance().getTag());
            params.put("session_id", ActivityLifecycleTracker.getSessionId());
            params.put("session_start_time", ActivityLifecycleTracker.getSessionStartTime());
            params.put("last_session_id", ActivityLifecycleTracker.getPreviousSessionId());
            params.put("sn", "");
        } catch (Throwable e) {
            EventReport.reportError(params, e);
        }

        return params;
    }

    /**
     * params gets event_code, event_time and the encoded event_value, while the detail fields go
     * into paramValue first. A paramValue map passed by the caller is modified in place.
     */
    protected static Map addEventParams(Map params, String eventName, long duration,
                                        int failCode, String details, int platformId,
                                        Map paramValue) {
        if (params == null) {
            params = new HashMap();
        }

        try {
            params.put("event_code", eventName);
            // duration is sent as its decimal text, e.g. 250 becomes "250".
            params.put("event_time", String.valueOf(duration));
            if (null == paramValue) {
                paramValue = new HashMap();
            }

            paramValue.put("architecture", "");
            paramValue.put("is_64ibt", "");
            paramValue.put("cpu_model", "");
            paramValue.put("cpu_core_number", String.valueOf(DeviceInfo.getCpuCount()));

            paramValue.put("param_FailCode", "" + failCode);
            paramValue.put("detail_msg", details);

            String appId = "";
            // Platform 2 selects the WX app ID; every other value, 1 included, ends with the QQ
            // app ID.
            if (2 == platformId) {
                appId = YsdkFramework.getInstance().getWxAppId();
            } else {
                appId = YsdkFramework.getInstance().getQqAppId();
            }

            if (1 == platformId) {
                appId = YsdkFramework.getInstance().getQqAppId();
            }

            paramValue.put("appid", appId);
            paramValue.put("open_platform_id", YsdkFramework.getInstance().getQqAppId());

            // App fields become part of event_value rather than top-level keys.
            addAppParams(paramValue);

            String eventValue = encodeEventValue(paramValue);
            params.put("event_value", eventValue);
            // Marks event_value as the encoded key=value form built by encodeEventValue.
            params.put("event_value_format", "1");
        } catch (Throwable e) {
            EventReport.reportError(params, e);
        }

        return params;
    }

    /**
     * 组装event_value字段
     */
    private static String encodeEventValue(@NonNull Map map) {
        // Each key and value is passed through encodeSafe and joined as key=value pairs separated
        // by "&". Pair order follows the map's iteration order, which for a HashMap is not the
        // order of insertion.
        StringBuilder eventKv = new StringBuilder();
        int pos = 0;
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            Map.Entry<String, String> me = entry;
            if (me == null) {
                continue;
            }
            // pos only marks whether the first pair is written, so no "&" precedes it.
            if (pos == 0) {
                eventKv.append(UrlUtils.encodeSafe(me.getKey()));
                eventKv.append("=");
                eventKv.append(UrlUtils.encodeSafe(me.getValue()));
                pos++;
            } else {
                eventKv.append("&");
                eventKv.append(UrlUtils.encodeSafe(me.getKey()));
                eventKv.append("=");
                eventKv.append(UrlUtils.encodeSafe(me.getValue()));
            }
        }

        // The joined string is passed through encodeSafe once more, so keys and values are encoded
        // twice, then ";" is appended.
        return UrlUtils.encodeSafe(eventKv.toString()) + ";";
    }

    protected static Map addSequenceParams(Map params) {
        if (params == null) {
            params = new HashMap();
        }

        // A random UUID with its four dashes removed leaves 32 hex characters.
        String logId = UUID.randomUUID().toString().replace("-", "");
        // Post-increment: the first call sends "1" and the next "2", until resetSequence runs.
        params.put("sequence", String.valueOf(sequence++));
        params.put("report_type", "0");
        params.put("log_id", logId);
        params.put("log_version", YsdkFramework.getInstance().getVersion());
        return params;
    }

    protected static Map addAppParams(Map params) {
        if (params == null) {
            params = new HashMap();
        }

        // No try/catch here, so a failure propagates to the caller; addEventParams catches it,
        // buildCommonParams does not.
        params.put("package_name", getAppContext().getPackageName());
        params.put("channel_id", YsdkFramework.getInstance().getTag());
        params.put("app_name", AppInfoUtils.getAppName(getAppContext()));
        params.put("app_version", AppInfoUtils.getVersionName(getAppContext()));
        params.put("appVersionName", YsdkFramework.getInstance().getVersionName());
        params.put("appVersionCode", String.valueOf(YsdkFramework.getInstance().getVersionCode()));
        return params;
    }

    protected static Map addBizParams(Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("biz_id", "ysdk");
        // open_platform_id is always the QQ app ID, whatever the platform.
        params.put("open_platform_id", YsdkFramework.getInstance().getQqAppId());
        return params;
    }

    protected static Map addFailParams(int failCode, String detailMsg, int platform, String openId, Map params) {
        if (params == null) {
            params = new HashMap();
        }

        // The platform number goes under the key "paltform" as spelled here.
        params.put("paltform", "" + platform);
        params.put("param_FailCode", "" + failCode);
        params.put("detail_msg", detailMsg);
        params.put("sdk_tag", YsdkFramework.getInstance().getTag());
        params.put("sdk_o_tag", YsdkFramework.getInstance().getTag());
        // Milliseconds since the epoch at the time of the call.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String appId = "";
        if (2 == platform) {
            appId = YsdkFramework.getInstance().getWxAppId();
        } else {
            appId = YsdkFramework.getInstance().getQqAppId();
        }
        params.put("appid", appId);
        // Appending "" turns a null openId into the text "null".
        params.put("open_id", openId + "");
        return params;
    }

    protected static Map addPluginParams(Map params) {
        if (params == null) {
            params = new HashMap();
        }

        try {
            // Errors while reading plugin versions go to EventReport, and the map keeps whatever
            // was written before.
            PluginManager pm = PluginManager.getInstance();
            int pluginVersion = pm.getLoadedPluginVersion();
            params.put("plugin_version", String.valueOf(pluginVersion));
            params.put("plugin_host_version", String.valueOf(PluginManager.PLUGIN_HOST_VERSION));
        } catch (Throwable e) {
            EventReport.reportError(params, e);
        }
        return params;
    }

    protected static Map addLocationParams(Map params) {
        if (params == null) {
            params = new HashMap();
        }

        try {
            // All location fields are fixed at "-1"; nothing is read from the device.
            params.put("longitude", "-1");
            params.put("latitude", "-1");
            params.put("province", "-1");
            params.put("city", "-1");
            params.put("district", "-1");
        } catch (Throwable e) {
            EventReport.reportError(params, e);
        }

        return params;
    }

    protected static Context getAppContext() {
        // Fetched from the framework on first use; a null result is fetched again on the next
        // call.
        if (appContext == null) {
            appContext = YsdkFramework.getInstance().getContext();
        }

        return appContext;
    }

	/**
	 * 构造通用参数
     */
    public static HashMap buildCommonParams(HashMap commonParams) {
        // Order is device, then login, then app fields; login uses "" and 0, so its values come
        // from the stored login record.
        if (null == commonParams) {
            commonParams = new HashMap();
        }
        addDeviceParams(commonParams);
        addLoginParams(commonParams, "", 0);
        addAppParams(commonParams);
        return commonParams;
    }

    public static Map buildReportParams(Map reportParams) {
        if (reportParams == null) {
            reportParams = new HashMap();
        }
        try {
            // Each call advances the shared sequence counter through addSequenceParams.
            addBizParams(reportParams);
            addSequenceParams(reportParams);

            reportParams.put("app_name", AppInfoUtils.getAppName(getAppContext()));
            reportParams.put("media_type", AppInfoUtils.getCachedPackageName(getAppContext()));
            reportParams.put("media_version", AppInfoUtils.getVersionName(getAppContext()));
            reportParams.put("media_channel", YsdkFramework.getInstance().getTag());
            reportParams.put("session_id", ActivityLifecycleTracker.getSessionId());
            reportParams.put("session_start_time", ActivityLifecycleTracker.getSessionStartTime());
            reportParams.put("last_session_id", ActivityLifecycleTracker.getPreviousSessionId());
        } catch (Exception ex) {
            StatManager.getInstance().reportEvent("YSDK_Report_Error", false, -1, -1, reportParams, null, true);
        }

        return reportParams;
    }

    public static void resetSequence() {
        sequence = 1;
    }

    private static String getUuid(Context context) {
        // The memory cache is tried first, then key "uuid" in the private "YSDK_STAT_CONFIG"
        // preferences. Only if both are empty is a new 32-character value generated and saved with
        // apply, which writes in the background.
        try {
            if (TextUtils.isEmpty(uuid)) {
                SharedPreferences preference = context.getSharedPreferences("YSDK_STAT_CONFIG", Context.MODE_PRIVATE);
                if (preference.contains("uuid")) {
                    uuid = preference.getString("uuid", "");
                }
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString().replace("-", "");
                    SharedPreferences.Editor edit = preference.edit();
                    edit.putString("uuid", uuid);
                    edit.apply();
                }
            }
        } catch (Exception e) {
            // On failure, whatever uuid holds is returned, possibly "".
            EventReport.reportError(null, e);
        }
        return uuid;
    }
}
