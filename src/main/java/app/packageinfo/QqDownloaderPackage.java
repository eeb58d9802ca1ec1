/*
 * Looks up PackageInfo for one fixed package name through the framework singleton's context and
 * keeps the first successful result in a static field. Later calls return the cached object
 * without asking the package manager again. A NameNotFoundException returns null and leaves the
 * cache empty, so the next call retries.
 */
package app.packageinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class QqDownloaderPackage {

    public static PackageInfo getQqDownloaderPackageInfo() {

        if (QqDownloaderPackage.qqDownloaderInfo != null) {
            return QqDownloaderPackage.qqDownloaderInfo;
        }
        PackageManager pm = com.tencent.ysdk.shell.framework.util.ActivityHelper.getPackageManager(
                com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext());
        try {
            PackageInfo pinfo = pm.getPackageInfo("com.tencent.android.qqdownloader", 0);
            if (pinfo != null) {
                PackageInfo info = pinfo;
                QqDownloaderPackage.qqDownloaderInfo = info;
                return info;
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return null;
    }

    /**
     * Null until a lookup succeeds, and never reset afterwards.
     */
    private static PackageInfo qqDownloaderInfo = null;

}
