/*
 * Runs startup checks on the app: that it requests the permissions the SDK needs, and that the
 * configured service URL is one of two accepted values. Problems are not returned. Instead, each
 * one goes through the inherited reportError, which logs it and shows a toast. ModuleManager calls
 * runAll when it starts modules in the test environment.
 */
package a.a.a.a.module;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 该类用来定义YSDK中需要自检的项目以及测试动作。
 *
 * <p>
 * 在集成第三方功能的时候，我们提供了一些自检程序来检查配置与集成是否是正确的，如果配置以及集成过程中出现错误， 我们会及时在日志或者在屏幕上作出提示。
 * </p>
 *
 *
 */
public class SelfCheck extends ManifestChecker {

    /**
     * 执行所有自检测试。
     *
     */
    public static void runAll() {
        // Permissions are checked before the URL. Each failure produces its own report, so several
        // toasts may appear one after another.
        checkPermissions();
        checkYsdkUrl();
    }

    /**
     * 检查所需权限
     */
    private static void checkPermissions() {

        // check permissions
        String[] permissions ={
                "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",


                "android.permission.WRITE_EXTERNAL_STORAGE",android.Manifest.permission.READ_PHONE_STATE,

                "android.permission.ACCESS_WIFI_STATE",
        };
        PackageManager pm = YsdkFramework.getInstance().getContext().getPackageManager();
        String packageName = YsdkFramework.getInstance().getContext().getPackageName();
        try {
            // GET_PERMISSIONS fills requestedPermissions with what the manifest declares. It does
            // not say whether the user has granted those permissions.
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // A package that requests no permissions yields null here. The empty array then causes
            // every required permission to be reported as missing.
            List permissionList = Arrays.asList(pi.requestedPermissions != null ? pi.requestedPermissions : new String[0]);
            for (int i = 0; i < permissions.length; ++i) {
                // Matching uses exact strings, and each absent entry of the five is reported
                // separately.
                if (!permissionList.contains(permissions[i])) {
                    reportError("Missing Android Permission " + permissions[i]);
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            reportError("Check Permission:PackageManager.NameNotFoundException");
        }
    }

    /**
     * 检测ysdkconf文件YSDK_URL是否正确
     */
    private static void checkYsdkUrl() {
        // Any value other than the two exact strings is reported, including one with a trailing
        // slash or different letter case. The check only reports and never stops startup.
        String ysdkUrl = SwitchConfig.getString("YSDK_URL", "");
        ArrayList list = new ArrayList();
        list.add("https://test.api.example");
        list.add("https://api.example");

        if (!list.contains(ysdkUrl)) {
            reportError("ysdkconf.ini: the YSDK_URL config is bad, u are usring:" + ysdkUrl);
        }
    }
}
