/*
 * Looks up a package's PackageInfo and returns null instead of throwing when the name is null or
 * empty or the lookup fails, printing the stack trace on failure.
 */
package app.packageinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static PackageInfo getPackageInfoSafe(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }
        PackageInfo info = null;
        try {
            PackageManager pmManager = context.getPackageManager();
            info = pmManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

}
