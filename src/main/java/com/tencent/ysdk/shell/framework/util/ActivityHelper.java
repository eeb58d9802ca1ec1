/*
 * Static helpers that check for a null Context before each lookup; a null context gets a fallback
 * (a null stream, an empty package name, a blank ActivityInfo or a null PackageManager) instead of
 * a framework call.
 */
package com.tencent.ysdk.shell.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class ActivityHelper {

    /**
     * Returns null when the name is empty; an IOException from the asset manager still propagates.
     */
    public static InputStream openAsset(Context context, String assetName) throws IOException {
        return context != null && !TextUtils.isEmpty(assetName) ? context.getResources().getAssets().open(assetName) : null;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getApplicationContext().getPackageName();
    }

    /**
     * Flag 128 is PackageManager.GET_META_DATA, so the returned info carries the activity's
     * meta-data bundle.
     */
    public static ActivityInfo getActivityInfo(Context context, String packageName, String className) throws PackageManager.NameNotFoundException {
        return context == null ? new ActivityInfo() : context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 128);
    }

    public static PackageManager getPackageManager(Context context) {
        return context == null ? null : context.getApplicationContext().getPackageManager();
    }
}
