// Stand-in for the crash SDK: init records the app id, strategy and callback; nothing is collected
// or sent, so the other calls only keep what they are given.
package com.tencent.bugly.opengame.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    private static String appId;
    private static UserStrategy strategy;
    private static String userId;
    private static String deviceModel;

    public static void initCrashReport(Context context, String newAppId, boolean isDebug, UserStrategy userStrategy) {
        appId = newAppId;
        strategy = userStrategy;
    }

    public static void setUserId(String newUserId) {
        userId = newUserId;
    }

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    /** Asked for extra data when a crash is handled; the base adds none. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    /** Report settings handed to initCrashReport. */
    public static class UserStrategy {
        private String appPackageName;
        private String appVersion;
        private String appChannel;
        private long appReportDelay;
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppReportDelay(long appReportDelay) {
            this.appReportDelay = appReportDelay;
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            this.crashHandleCallback = crashHandleCallback;
        }
    }
}
