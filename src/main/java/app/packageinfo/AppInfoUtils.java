/*
 * Reads facts about installed packages through PackageManager and turns each failure into a
 * default instead of an exception: "" for names, 0 for version codes, false for install checks.
 * The one-argument getVersionName delegates to the two-argument form with the app's own package.
 * getCachedPackageName keeps the app's own package name in a static field after the first
 * non-empty read.
 */
package app.packageinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfoUtils {

    public static String getVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Returns "" when the package manager is null or the lookup throws, for example when the
     * package is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm != null ? pm.getPackageInfo(packageName, 0) : null;
            return pinfo == null ? "" : pinfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same lookup as getVersionName, but a failure prints the stack trace and yields 0.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm != null ? pm.getPackageInfo(packageName, 0) : null;
            return pinfo == null ? 0 : pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Any Throwable, including a null anywhere along the chain, leaves the result as "".
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            appName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
        } catch (Throwable ignored) {
        }
        return appName;
    }

    /**
     * getPackageInfo throws for a missing package rather than returning null, so the catch is the
     * path that yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }

    }

    private static String cachedPackageName = "";

    /**
     * Only a non-empty name fills the cache; an empty result leaves it empty, so the next call
     * asks the context again. Once the cache is set, the context argument is ignored.
     */
    public static String getCachedPackageName(Context context) {
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }

        cachedPackageName = context.getPackageName();
        return cachedPackageName;
    }

}
