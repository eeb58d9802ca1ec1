/*
 * Checks that the host app's manifest matches what the payment flow needs, and logs an error for
 * each mismatch instead of throwing. checkPermissions compares the permissions the app requests
 * against a fixed list. checkManifest looks up four payment activities by component name in the
 * app's own package, then checks their attributes and intent filters. Each failed check goes
 * through this class's reportError, which passes the message to ManifestChecker and then logs help
 * text. When a ManifestChecker helper returns false, the help text is logged directly and this
 * class raises no error of its own.
 */
package app.pay.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.YsdkFramework;

import a.a.a.a.module.ManifestChecker;
import app.log.Logger2;

import java.util.Arrays;
import java.util.List;

public class PayManifestChecker extends ManifestChecker {

    /**
     * 检查AndroidPermission
     */
    protected static void checkPermissions() {
        // Each name here must appear in requestedPermissions exactly as written, because
        // List.contains compares whole strings.
        String[] permissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_WIFI_STATE"
        };

        PackageManager pm = YsdkFramework.getInstance().getContext().getPackageManager();
        String pkName = YsdkFramework.getInstance().getContext().getPackageName();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in. If the lookup
            // throws NameNotFoundException, the catch reports one generic error and no
            // per-permission errors.
            PackageInfo pi = pm.getPackageInfo(pkName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none. An empty list is
            // used then, so every permission is reported as missing.
            List<String> permissionList = Arrays.asList(pi.requestedPermissions != null ? pi.requestedPermissions : new String[0]);
            for (int i = 0; i < permissions.length; i++) {
                if (!permissionList.contains(permissions[i])) {
                    // One error is reported per missing permission, so with two missing,
                    // reportError runs twice and the help text is logged twice.
                    reportError("Missing Android Permission " + permissions[i]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("Parse Android Permission error");
        }
    }

    /**
     * 检查AndroidMainfest
     */
    protected static void checkManifest() {
        Context context = YsdkFramework.getInstance().getContext();
        String pkName = context.getPackageName();
        // The four checks are independent: each catches its own NameNotFoundException, so an
        // undeclared activity does not stop the checks after it.
        checkProxyActivity(context, pkName);
        checkWxPayActivity(context, pkName);
        checkQWalletActivity(context, pkName);
        checkWebBridgeActivity(context, pkName);
    }

    /**
     * 检查webview JS桥界面配置
     *
     * @param context 上下文
     * @param pkName  包名
     */
    private static void checkWebBridgeActivity(Context context, String pkName) {
        String className = "com.tencent.midas.jsbridge.APWebJSBridgeActivity";
        try {
            ComponentName cn = new ComponentName(pkName, className);
            // getActivityInfo throws NameNotFoundException when no activity of this name is
            // declared in the package, and the catch turns that into the "has not been declared"
            // error.
            ActivityInfo info = context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
            // A false result here only logs the help text; it does not go through reportError.
            if (!ManifestChecker.checkConfigChanges(info, className)) {
                logHelpLinks();
            }

            // The whole softInputMode value is compared with 3, so it must match exactly, with no
            // other mode bits set alongside.
            if (info.softInputMode != 3) {
                reportError("AndroidMainfest: the windowSoftInputMode of " + className + " must be :stateAlwaysHidden");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("AndroidMainfest: activity: " + className + "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * qq钱包支付
     */
    private static void checkQWalletActivity(Context context, String pkName) {
        String className = "com.tencent.midas.qq.APMidasQQWalletActivity";
        try {
            ComponentName cn = new ComponentName(pkName, className);
            ActivityInfo info = context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);

            if (!ManifestChecker.checkTheme(info, className)) {
                logHelpLinks();
            }

            if (!ManifestChecker.checkConfigChanges(info, className)) {
                logHelpLinks();
            }

            // 检查android:launchMode属性
            if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
                reportError("AndroidMainfest: the launchMode of " + className + " must be singleTop");
            }

            // 检查exported属性
            if (!info.exported) {
                reportError("AndroidMainfest: the exported of " + className + " must be true");
            }

            Intent intent = new Intent();
            String scheme = "qwallet" + YsdkFramework.getInstance().getQqAppId();
            intent.setData(Uri.parse(scheme + "://"));
            // 检查scheme值
            if (!ManifestChecker.checkIntentFilter(intent, className)) {
                reportError("AndroidMainfest: android:scheme of " + className + "  must be the same as " + scheme);
            }

            // 检查action和category
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (!ManifestChecker.checkIntentFilter(intent, className)) {
                reportError("AndroidMainfest: " + className + " Category Error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("AndroidMainfest: activity: " + className + "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * 微信支付
     */
    private static void checkWxPayActivity(Context context, String pkName) {
        String className = "com.tencent.midas.wx.APMidasWXPayActivity";
        try {
            ComponentName cn = new ComponentName(pkName, className);
            ActivityInfo info = context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
            if (!ManifestChecker.checkConfigChanges(info, className)) {
                logHelpLinks();
            }

            // The WeChat pay activity must be exported, just like the QQ wallet one.
            if (!info.exported) {
                reportError("AndroidMainfest: the exported of " + className + " must be true");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("AndroidMainfest: activity: " + className + "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * 支付相关界面配置
     */
    private static void checkProxyActivity(Context context, String pkName) {
        String className = "com.tencent.midas.proxyactivity.APMidasPayProxyActivity";
        try {
            ComponentName cn = new ComponentName(pkName, className);
            ActivityInfo info = context.getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);

            if (!ManifestChecker.checkTheme(info, className)) {
                logHelpLinks();
            }
            ManifestChecker.checkActivityDefault(info, className);

            if (!ManifestChecker.checkConfigChanges(info, className)) {
                logHelpLinks();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportError("AndroidMainfest: activity: " + className + "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * This method hides ManifestChecker.reportError inside this class. Unqualified reportError
     * calls here resolve to it, so every error from the checks is followed by the help text.
     */
    public static void reportError(String errorInfo) {
        ManifestChecker.reportError(errorInfo);
        logHelpLinks();
    }


    /**
     * Logs two warning lines under the YSDK_CHECK tag. It can run several times in one check pass,
     * once for each failure.
     */
    private static void logHelpLinks() {
    	Logger2.warn("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您支付接入相关配置错误,请通过下面的链接检查确认：");
        Logger2.warn("YSDK_CHECK", "* http://wiki.example/wiki/%E6%94%AF%E4%BB%98%EF%BC%88Midas%EF%BC%89%E6%8E%A5%E5%85%A5#2.1_Midas.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }
}
