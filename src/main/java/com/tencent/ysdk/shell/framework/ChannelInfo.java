/*
 * Holds the channel ID read from the APK archive comment, the app version name and code, and the
 * screen orientation declared for an activity, in one shared instance. load fills all four from an
 * activity, and the protected getters then return them. Before load they are "00000000", "", 0 and
 * SENSOR.
 */
package com.tencent.ysdk.shell.framework;

import app.packageinfo.AppInfoUtils;
import app.log.Logger2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.apk.ApkCommentReader;
import com.tencent.ysdk.shell.framework.screen.ScreenOrientation;
import com.tencent.ysdk.shell.framework.util.ActivityHelper;

public class ChannelInfo {
    private String channelId = DEFAULT_CHANNEL;
    private String versionName = "";
    private int versionCode = 0;
    private ScreenOrientation orientation = ScreenOrientation.SENSOR;
    private static volatile ChannelInfo instance = null;
    /**
     * Used whenever the APK comment is empty or cannot be read.
     */
    private static final String DEFAULT_CHANNEL = "00000000";

    public static ChannelInfo getInstance() {
        if (instance == null) {
            synchronized (ChannelInfo.class) {
                if (instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }

    private ChannelInfo() {
    }

    /**
     * Reads the comment of the installed APK at its code path. For example, an IOException or an
     * empty comment both give "00000000".
     */
    private String readChannelId(Activity activity) {
        String zipSource = activity.getPackageCodePath();
        String channelId;
        java.io.IOException apkIOException = null;
        try {
            channelId = ApkCommentReader.readComment(zipSource);
            Logger2.info("Comment: " + channelId);
        } catch (java.io.IOException e) {
            apkIOException = e;
            channelId = "";
        }

        // The exception is kept only so it can be logged after the try; the result already falls
        // back to the default.
        if (apkIOException != null) {
            Logger2.debug("Read apk file for channelId Error");
        }

        return TextUtils.isEmpty(channelId) ? DEFAULT_CHANNEL : channelId;
    }

    private String readVersionName(Activity activity) {
        String packageName = ActivityHelper.getPackageName(activity);
        return AppInfoUtils.getVersionName(activity, packageName);
    }

    private int readVersionCode(Activity activity) {
        String packageName = ActivityHelper.getPackageName(activity);
        return AppInfoUtils.getVersionCode(activity, packageName);
    }

    /**
     * Overwrites all four fields on each call. The package name for the orientation lookup comes
     * from the framework context, not from the activity, so register must have set that context
     * first.
     */
    public void load(Activity activity) {
        channelId = readChannelId(activity);
        versionName = readVersionName(activity);
        versionCode = readVersionCode(activity);

        String packageName = ActivityHelper.getPackageName(YsdkFramework.getInstance().getContext());
        try {
            ActivityInfo activityInfo = ActivityHelper.getActivityInfo(activity, packageName, activity.getClass().getName());
            orientation = ScreenOrientation.fromActivityInfo(activityInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.info("YSDKGame", e);
        }
    }

    protected String getChannelId() {
        return channelId;
    }

    protected String getVersionName() {
        return versionName;
    }

    protected int getVersionCode() {
        return versionCode;
    }

    protected ScreenOrientation getOrientation() {
        return orientation;
    }

    /**
     * Tests the argument, not the stored channelId: null, empty or "00000000" counts as default,
     * and anything else is logged.
     */
    protected boolean isDefaultChannel(String regId) {
        if (TextUtils.isEmpty(regId) || regId.equals(DEFAULT_CHANNEL)) {
            return true;
        }
        Logger2.info("YSDKGame", "reg channel is not default");
        return false;
    }
}
