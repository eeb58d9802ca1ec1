/*
 * Answers whether runtime permissions are granted, always through hasPermissions, which requires
 * every listed permission. The specific helpers choose the permission set, and
 * hasStoragePermissions also limits its check by API level.
 */
package app.packageinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionUtils {

    /**
     * 判断是否有指定权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                return false;
            }
            boolean ok = context.checkCallingOrSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Only API 16 through 28 check both storage permissions. Older and newer API levels return
     * true without any check, and a null context returns false.
     */
    public static boolean hasStoragePermissions(Context context) {
        if (context == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return hasPermissions(context, Manifest.permission
                            .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            return true;
        }
    }

    public static boolean hasNetworkStatePermission(Context context) {
        if (context == null) {
            return false;
        }
        return hasPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

}
