/*
 * Sends message-box and webview statistics events through EventReport. Each event carries the
 * parameters that buildParams derives from the page URL: type, scene, push id, business id and the
 * URL itself. reportClose and reportExposure share the static pendingLoadFinish: reportClose
 * stores a load-finished flag, and the next reportExposure attaches it as "loadFinish" and then
 * clears it, so the flag is sent once. Methods with a skip argument send nothing when skip is
 * true. appendParams is separate and adds pushId and bussinessId query parameters to a URL.
 */
package com.tencent.ysdk.shell.framework.report;

import app.stat.EventReport;
import app.stat.PageType;
import app.stat.ReportType;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StatReporter {
    /**
     * -1 means no flag is pending; 1 or 0 is a load-finished value waiting for the next exposure
     * event.
     */
    private static int pendingLoadFinish = -1;

    public static void reportClose(String url, boolean skip, int closeType, boolean loadFinished) {
        if (!skip) {
            pendingLoadFinish = loadFinished ? 1 : 0;
            reportExposure(url, closeType, (String)null);
        }
    }

    public static void reportExposure(String url, int closeType, String type) {
        // Close types above 4 are clamped, so 7 is sent as "4". Values of 4 or below, negatives
        // included, pass unchanged.
        if (closeType > 4) {
            closeType = 4;
        }

        Map params = buildParams(url, type);
        params.put("closeType", String.valueOf(closeType));
        if (pendingLoadFinish != -1) {
            params.put("loadFinish", String.valueOf(pendingLoadFinish));
            pendingLoadFinish = -1;
        }

        // The last argument is the resolved type, so a null type argument still sends the type
        // derived from the URL.
        EventReport.reportTargetEvent("ysdkMsgBoxExposure", 0, "", params, System.currentTimeMillis(), true, ReportType.Click, (String)params.get("type"));
    }

    public static void reportDuration(long duration, String url, boolean skip) {
        if (!skip) {
            Map params = buildParams(url, (String)null);
            sendDuration("ysdkMsgBoxDuration", duration, params);
        }
    }

    public static void reportLoadDuration(long duration, String url, boolean skip) {
        if (!skip) {
            sendLoadDuration(duration, url, (String)null);
        }
    }

    public static void sendLoadDuration(long duration, String url, String type) {
        Map params = buildParams(url, type);
        sendDuration("ysdkMsgBoxLoadDuration", duration, params);
    }

    public static void reportPreLoadDuration(long duration, String url, String type, boolean skip) {
        if (!skip) {
            Map params = buildParams(url, type);
            params.put("duration", String.valueOf(duration));
            // A random UUID with its dashes removed (32 hex characters) serves as the page report
            // id for this one event.
            String reportId = UUID.randomUUID().toString().replace("-", "");
            EventReport.reportPageEvent("ysdkMsgBoxPreLoadDuration", 0, "", params, System.currentTimeMillis(), true, PageType.PopWindow, (String)params.get("type"), reportId, ReportType.Show, (String)params.get("type"));
        }
    }

    public static void reportLoadStart(String url, boolean skip, String type) {
        if (!skip) {
            Map params = buildParams(url, type);
            EventReport.reportUserEvent("ysdkMsgBoxLoadStart", 0, "webview load start", params, System.currentTimeMillis(), true);
        }
    }

    public static void reportWebviewError(String errorUrl, String errorCode, String errorType) {
        HashMap params = new HashMap();
        params.put("errorUrl", errorUrl);
        params.put("errorCode", errorCode);
        params.put("errorType", errorType);
        // The URL-derived keys (type, scene, id, bussinessId, url) do not overlap the three error
        // keys, so the merge adds entries and replaces none.
        params.putAll(buildParams(errorUrl, (String)null));
        EventReport.reportUserEvent("YSDK_WEBVIEW_LOAD_ERROR", 0, "", params, System.currentTimeMillis(), true);
    }

    public static String appendParams(String url, String pushId, String bussinessId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            String separator = "&";
            // "?" is used only when the URL has no query yet, and the separator becomes "&" after
            // the first append. For example, "a/p" with pushId "7" and bussinessId "b" becomes
            // "a/p?pushId=7&bussinessId=b".
            if (!url.contains("?")) {
                separator = "?";
            }

            if (!url.contains("pushId=") && !TextUtils.isEmpty(pushId)) {
                url = (new StringBuilder()).append(url).append(separator).append("pushId").append("=").append(pushId).toString();
                separator = "&";
            }

            // This check looks for "bussinessId" without "=", so any occurrence of the name in the
            // URL stops the append.
            if (!url.contains("bussinessId") && !TextUtils.isEmpty(bussinessId)) {
                url = (new StringBuilder()).append(url).append(separator).append("bussinessId").append("=").append(bussinessId).toString();
            }

            return url;
        }
    }

    private static void sendDuration(String eventName, long duration, Map params) {
        params.put("duration", String.valueOf(duration));
        EventReport.reportUserEvent(eventName, 0, "", params, System.currentTimeMillis(), true);
    }

    private static Map buildParams(String url, String type) {
        // An explicit type wins. Only a null type is derived from the URL, so an empty string is
        // kept as given.
        if (type == null) {
            type = resolveType(url);
        }

        String scene = resolveScene(url);
        String pushId = resolvePushId(url);
        String bussinessId = resolveBussinessId(url);
        HashMap params = new HashMap();
        params.put("type", type);
        params.put("scene", scene);
        params.put("id", pushId);
        params.put("bussinessId", bussinessId);
        params.put("url", url);
        return params;
    }

    private static String resolveType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            // A URL containing "alpha=0" gives type "1", any other non-empty URL gives "3", and an
            // empty or null URL gives "".
            return url.contains("alpha=0") ? "1" : "3";
        }
    }

    private static String resolveScene(String url) {
        return !TextUtils.isEmpty(url) && url.contains("scene=") ? extractParam(url, "scene=") : "";
    }

    private static String resolvePushId(String url) {
        return !TextUtils.isEmpty(url) && url.contains("pushId=") ? extractParam(url, "pushId=") : "";
    }

    private static String resolveBussinessId(String url) {
        return !TextUtils.isEmpty(url) && url.contains("bussinessId=") ? extractParam(url, "bussinessId=") : "";
    }

    // 取出 key 之后、下一个 "&" 之前的参数值。
    private static String extractParam(String url, String key) {
        int keyLength = key.length();
        // Uses the first occurrence of key. For example, "a?scene=2&pushId=9" with "scene=" gives
        // "2", and a key that is the last parameter gives the rest of the string.
        int keyIndex = url.indexOf(key);
        String value = url.substring(keyIndex + keyLength);
        if (value.contains("&")) {
            int end = value.indexOf("&");
            value = value.substring(0, end);
        }

        return value;
    }
}
