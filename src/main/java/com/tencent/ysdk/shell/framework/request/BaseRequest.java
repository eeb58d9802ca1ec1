/*
 * Base for SDK HTTP calls: a subclass supplies the path, the request URL and handlers for parsed
 * replies and errors, while this class builds the signed common query and turns raw HTTP results
 * into those handler calls. The dispatcher sets startTime, runs the request and then calls the
 * callback's onResponse or onFailure, which parse the body, call the subclass and report a timing
 * event. getParams merges plain base parameters with device parameters that are joined and
 * encrypted into an sf value. The host name and domain are read once from the framework's debug
 * URL and kept in static fields shared by every subclass.
 */
package com.tencent.ysdk.shell.framework.request;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.storage.PreferenceHolder;
import com.tencent.ysdk.shell.framework.request.SignUtil;

import app.packageinfo.AppInfoUtils;
import app.packageinfo.QqDownloaderPackage;
import app.device.info.DeviceInfo;
import app.device.info.NetworkUtils;
import app.log.Logger2;
import app.util.SafeJSONObject;
import app.util.StringUtils;
import app.util.UrlUtils;
import app.login.freelogin.FreeLoginUserManager;
import ysdk.cg.login.CGInfo;
import app.stat.EventReport;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public abstract class BaseRequest {
    public byte[] requestBody = null;
    public HashMap params = new HashMap();
    protected String path = "";
    /**
     * Set by the dispatcher just before sending; both the reported requestCost and the
     * duration_time added to parsed replies are measured from it.
     */
    protected long startTime = 0L;
    /**
     * Subclasses can clear this so buildExtraParams leaves out the imei, qimei and imei2 entries.
     */
    protected boolean includeDeviceIds = true;
    /**
     * Filled lazily by getBaseUrl and getOriginHostName; while it is empty, each call reads the
     * config again.
     */
    protected static String domain = "";
    protected static String originHostName = "";

    /**
     * Callback the dispatcher drives with the raw HTTP result; it maps that result onto the
     * subclass onResponse or onError and reports a ysdkHttpRequest event for the outcome.
     */
    public ResponseListener callback = new ResponseListener() {
        /**
         * 收到回包后解析 body，并回调子类 onResponse；body 不是合法 JSON 时回调 onError。
         *
         * @param errorCode    HTTP 状态码
         * @param errorMessage 回包 body
         */
        @Override
        public void onResponse(int errorCode, String errorMessage) {
            int retCode;
            try {
                // An empty body is only reported, with code 100103; neither subclass handler is
                // called, so a 200 reply with no body gives the subclass no callback.
                if (StringUtils.isEmpty(errorMessage)) {
                    Logger2.info("YSDK_REQUEST", "responseBody is null");
                    reportRequest(errorCode, 0, "responseBody is null", 100103);
                    return;
                }
                try {
                    SafeJSONObject json = new SafeJSONObject(errorMessage);
                    // The subclass gets ret, while the reported code prefers errcode when present:
                    // {"ret":0,"errcode":2001} passes 0 to onResponse but reports 2001.
                    int ret = json.getInt("ret");
                    if (json.has("errcode")) {
                        retCode = json.getInt("errcode");
                    } else {
                        retCode = ret;
                    }
                    json.put("duration_time", System.currentTimeMillis() - startTime);
                    BaseRequest.this.onResponse(ret, json);
                } catch (JSONException json) {
                    retCode = 100104;
                    BaseRequest.this.onError(retCode, errorMessage);
                }
                // Reported with result 0 even when parsing failed, since the HTTP exchange itself
                // produced a body.
                reportRequest(errorCode, 0, "http request success", retCode);
            } catch (Exception e) {
                EventReport.reportError(null, e);
                Logger2.error("YSDK_REQUEST", e);
            }
        }

        /**
         * 未能拿到回包 body 时调用，回调子类 onError。
         *
         * @param code    回包HTTP错误码
         * @param message 错误消息
         */
        @Override
        public void onFailure(int code, String message) {
            int errorCode = 100000;
            // Maps status to SDK error codes: 0 gives 100000, above 300 gives 100102, and 1 to 300
            // keep 100000; for example 404 calls onError(100102, "<message> statusCode=404").
            if (code == 0) {
                errorCode = 100000;
            } else {
                if (code > 300) {
                    errorCode = 100102;
                }
            }
            message += " statusCode=" + code;
            BaseRequest.this.onError(errorCode, message);
            reportRequest(code, -1, "http request failed", errorCode);
        }

        public void reportRequest(int code, int resultCode, String msg,
                                  int errorCode) {
            HashMap<String, String> params = new HashMap<>();

            params.put("path", path);
            // Measured from the moment executeRequest stamped startTime until this report.
            long cost = System.currentTimeMillis() - startTime;
            params.put("requestCost", String.valueOf(cost));
            params.put("statusCode", String.valueOf(code));
            params.put("errorCode", String.valueOf(errorCode));
            EventReport.reportUserEvent("ysdkHttpRequest",
                    resultCode, msg, params, startTime, true);
        }
    };

    /**
     * An empty path is logged and kept as "", so getFullUrl then yields the bare base URL.
     */
    protected BaseRequest(String tPath) {
        if (TextUtils.isEmpty(tPath)) {
            Logger2.error("YSDK_REQUEST", "path is null");
            path = "";
            return;
        }

        path = tPath;
    }


    protected abstract void onResponse(int statusCode, SafeJSONObject json);

    protected abstract void onError(int errorCode, String errorMessage);


    /**
     * Hook for subclasses; the base adds nothing to the connection.
     */
    public void configureConnection(HttpURLConnection connection) {

    }

    public String getOriginHostName() {
        if (StringUtils.isEmpty(originHostName)) {
            originHostName = YsdkFramework.getInstance().getDebugUrl().replace
                    ("https://", "").replace("http://", "");
            if (!StringUtils.isEmpty(originHostName)) {
                Logger2.info("YSDK_REQUEST", "OriginHostName=" + originHostName);
            } else {
                Logger2.info("YSDK_REQUEST", "OriginHostName is not found in config " +
                        "file");
                // The static field stays empty here, so the next call reads the config again.
                return "";
            }
        }

        return originHostName;
    }

    protected String getFullUrl() {
        // The path is appended directly, so it needs its own leading slash unless the base URL
        // ends in one.
        return getBaseUrl() + path;
    }

    protected abstract String getRequestUrl();

    protected String getCommonParams(ePlatform platform, String accessToken) {
        return getParams(platform, accessToken, null);
    }

    /**
     * accessToken is used both as openid and as a signing input. The result looks like
     * "&timestamp=..&appid=..&sk=default&sf=..", with a leading "&".
     */
    protected String getParams(ePlatform platform, String accessToken,
                               Map customParams) {
        // Under this name accessToken feeds both the signature and the openid value.
        String suggestAccountType = accessToken;
        Map baseParams = buildBaseParams(platform, suggestAccountType);
        Map extraParams = buildExtraParams(customParams);
        String query = buildQuery(baseParams);
        String sfValue = buildSignedQuery(
                (String) baseParams.get("timestamp"), extraParams);
        // Example: a base query "&timestamp=..&appid=.." plus "sk=default&sf=XYZ" gives
        // "&timestamp=..&appid=..&sk=default&sf=XYZ"; if the extra map were empty the result would
        // end in a bare "&".
        return query + "&" + sfValue;
    }

    protected Map buildBaseParams(ePlatform platform,
                                  String suggestAccountType) {
        Map baseParams = new HashMap();
        // Any platform other than QQ or WX is signed with the QQ app id, though loginplatform
        // still carries the caller's platform value.
        ePlatform realPlatform = ePlatform.QQ;
        if (ePlatform.QQ == platform || ePlatform.WX == platform) {
            realPlatform = platform;
        }

        String sig = "";
        String timeStamp = String.valueOf(System.currentTimeMillis());
        baseParams.put("timestamp", timeStamp);
        // getAppId runs here outside the try, so a misconfigured app id throws out of
        // buildBaseParams instead of being caught below.
        baseParams.put("appid", getAppId(realPlatform));
        try {
            // If signing throws, the error is reported and sig is sent empty.
            sig = SignUtil.sign(timeStamp, getAppId(realPlatform),
                    suggestAccountType, YsdkFramework.getInstance().getVersion());
        } catch (Exception e) {
            EventReport.reportError(null, e);
            Logger2.error("YSDK_REQUEST", e);
        }

        baseParams.put("sig", sig);
        // Values taken from config or device text are encoded here because buildQuery appends
        // values unchanged; numeric and flag values are added raw.
        baseParams.put("version", UrlUtils.encodeSafe(YsdkFramework.getInstance()
                .getVersion()));
        baseParams.put("openid", UrlUtils.encodeSafe(suggestAccountType));
        baseParams.put("loginplatform", platform.val());
        baseParams.put("pay_os", Build.VERSION.SDK_INT);
        baseParams.put("ysdk_plugin_version", UrlUtils.encodeSafe(String.valueOf(PluginManager.getInstance().getLoadedPluginVersion())));

        // 是否为云端环境
        baseParams.put("is_cloud_env", FreeLoginUserManager.getInstance().isCloudEnv() ? 1 : 0);
        // 添加应用宝GUID
        CGInfo cgInfo = FreeLoginUserManager.getInstance().getCgInfo();
        // yyb_guid is added only when the cloud-gaming info carries a non-empty GUID.
        if (cgInfo.getYybInfo() != null && !TextUtils.isEmpty(cgInfo.getYybInfo().getGuid())) {
            baseParams.put("yyb_guid", cgInfo.getYybInfo().getGuid());
        }
        try {
            PackageInfo packageInfo = QqDownloaderPackage
                    .getQqDownloaderPackageInfo();
            // A null package info yields yyb_install 0; any failure while reading it also falls
            // back to 0 in the catch.
            if (packageInfo != null) {
                baseParams.put("yyb_install", UrlUtils.encodeSafe(String.valueOf(1)));
                baseParams.put("yyb_vername", UrlUtils.encodeSafe(String.valueOf(packageInfo.versionName)));
                baseParams.put("yyb_vercode", UrlUtils.encodeSafe(String.valueOf(packageInfo.versionCode)));
                baseParams.put("yyb_app", UrlUtils.encodeSafe(String.valueOf(packageInfo.applicationInfo.loadLabel(YsdkFramework.getInstance().getContext().getPackageManager()))));
            } else {
                baseParams.put("yyb_install", UrlUtils.encodeSafe(String.valueOf(0)));
            }

            baseParams.put("anti_hope_switch", YsdkFramework.getInstance().getZenvaRioSwitch());
        } catch (Exception e) {
            baseParams.put("yyb_install", UrlUtils.encodeSafe(String.valueOf(0)));
            Logger2.info("YSDK_REQUEST", "get YYBInstallInfo err");

        }

        baseParams.put("app_name", UrlUtils.encodeSafe(AppInfoUtils.getAppName(YsdkFramework.getInstance().getContext())));
        baseParams.put("app_version", UrlUtils.encodeSafe(AppInfoUtils.getVersionName(YsdkFramework.getInstance().getContext())));

        baseParams.put("qq_appid",
                UrlUtils.encodeSafe(YsdkFramework.getInstance().getQqAppId()));
        baseParams.put("wx_appid", UrlUtils.encodeSafe(YsdkFramework
                .getInstance().getWxAppId()));

        // 将offerId存入params中
        baseParams.put("offerid", UrlUtils.encodeSafe(YsdkFramework.getInstance()
                .getOfferId()));
        baseParams.put("channel_id", UrlUtils.encodeSafe(YsdkFramework
                .getInstance().getChannelId()));

        baseParams.put("orientation", UrlUtils.encodeSafe(String.valueOf
                (DeviceInfo.getOrientation(YsdkFramework.getInstance().getContext()))));
        baseParams.put("resolution", UrlUtils.encodeSafe(DeviceInfo
                .getResolution(YsdkFramework.getInstance().getContext())));

        // Set again after the try so the key is present even when an exception skipped the earlier
        // put.
        baseParams.put("anti_hope_switch", YsdkFramework.getInstance().getZenvaRioSwitch());
        return baseParams;
    }

    protected Map buildExtraParams(Map customData) {
        Map extraParams = new HashMap();

        if (customData != null && !customData.isEmpty()) {
            // Custom entries go in first, so a built-in key such as qimei36 written below replaces
            // a caller value of the same name.
            extraParams.putAll(customData);
        }

        // Brand and model are sent only when the device reports them.
        if (!TextUtils.isEmpty(DeviceInfo.getBrand())) {
            extraParams.put("pay_brand",
                    UrlUtils.encodeSafe(DeviceInfo.getBrand()));
        }
        if (!TextUtils.isEmpty(DeviceInfo.getDeviceModel())) {
            extraParams.put("pay_model",
                    UrlUtils.encodeSafe(DeviceInfo.getDeviceModel()));
        }

        if (includeDeviceIds) {
            extraParams.put("imei", UrlUtils.encodeSafe(""));
            extraParams.put("qimei", UrlUtils.encodeSafe(DeviceInfo
                    .getQimei16()));
            extraParams.put("imei2", UrlUtils.encodeSafe(DeviceInfo.buildImeiWithOaid(YsdkFramework.getInstance()
                    .getContext())));
        }


        extraParams.put("qimei36", UrlUtils.encodeSafe(DeviceInfo.getQimei36()));
        extraParams.put("operator", UrlUtils.encodeSafe(
                NetworkUtils.getOperatorName(YsdkFramework.getInstance().getContext())));
        extraParams.put("apn", UrlUtils.encodeSafe(NetworkUtils
                .getNetworkTypeDescription(YsdkFramework.getInstance().getContext())));

        return extraParams;
    }

    /**
     * Each entry is prefixed with "&", so {a=1, b=2} gives "&a=1&b=2" in the map's iteration
     * order, and an empty map gives "".
     */
    private String buildQuery(Map queryMap) {
        StringBuilder sb = new StringBuilder();

        Set set = queryMap.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append("&").append(entry.getKey()).append("=")
                    .append(entry.getValue());
        }
        String query = sb.toString();
        return query;
    }

    /**
     * 将附加参数拼接后加密，作为 sf 参数返回；没有附加参数时返回空串。
     */
    protected String buildSignedQuery(String timeStamp, Map extraParams) {
        StringBuilder sb = new StringBuilder();
        String sfQuery = "";
        // The extra string is encrypted with the same timestamp sent in the plain query; with no
        // extra parameters nothing is encrypted and no sk/sf pair is produced.
        if (extraParams != null && !extraParams.isEmpty()) {
            Set set = extraParams.entrySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                sb.append("&").append(entry.getKey()).append("=")
                        .append(entry.getValue());
            }

            sfQuery = encrypt(timeStamp, sb.toString());
            sfQuery = "sk=default&sf=" + sfQuery;

            return sfQuery;
        }

        return sfQuery;

    }

    private String getAppId(ePlatform fusionType) {
        String appId = "";
        // WX ids must be non-empty and start with "wx"; otherwise the QQ id must parse as a
        // positive long, and a non-numeric value throws NumberFormatException from Long.parseLong.
        if (fusionType.val() == ePlatform.WX.val()) {
            appId = YsdkFramework.getInstance().getWxAppId();
            if (TextUtils.isEmpty(appId) || !appId.startsWith("wx")) {
                throw new RuntimeException("应用WXAppid配置错误，请检查YSDKConfig.ini");
            }
        } else {
            appId = YsdkFramework.getInstance().getQqAppId();
            long ids = 0;
            if (TextUtils.isEmpty(appId)
                    || ((ids = Long.parseLong(appId)) <= 0)) {
                throw new RuntimeException("应用QQAppid配置错误，请检查YSDKConfig.ini");
            }
        }

        return appId;
    }

    private String encrypt(String stamp, String query) {
        if (TextUtils.isEmpty(query)) {
            return "";
        }

        // The join in buildSignedQuery leaves a leading "&"; it is removed before encryption, and
        // a string that was only "&" returns "" without encrypting.
        if (query.startsWith("&")) {
            query = query.substring(1);
        }
        if (TextUtils.isEmpty(query)) {
            return "";
        }

        String encryptString = PreferenceHolder.getInstance().encrypt(stamp,
                query);
        return encryptString;
    }

    private String getBaseUrl() {
        // Only the configured domain is cached; HttpDnsManager resolves it again on every call.
        if (StringUtils.isEmpty(domain)) {
            domain = YsdkFramework.getInstance().getDebugUrl();
            if (!StringUtils.isEmpty(domain)) {
                return HttpDnsManager.getInstance().resolveUrl(domain);
            } else {
                Logger2.info("YSDK_REQUEST", "Domain is not found in config file");
                return "";
            }
        }

        return HttpDnsManager.getInstance().resolveUrl(domain);
    }
}
