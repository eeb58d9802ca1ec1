/*
 * Checks at run time that the app manifest declares the QQ login activities the way the SDK needs
 * them. AuthActivity must use singleTask launch mode, set noHistory and have an intent filter for
 * the tencent<appId>:// scheme. AssistActivity must pass the inherited configChanges and theme
 * checks. Each problem goes to the inherited reportError and is followed by help lines in the log,
 * and no exception leaves checkManifest.
 */
package ysdk.qq.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import app.log.Logger2;
import a.a.a.a.module.ManifestChecker;

/**
 * 检测清单
 */
public class QqManifestChecker extends ManifestChecker {

    protected static void checkManifest() {
        Context context = YsdkFramework.getInstance().getContext();
        String packageName = context.getPackageName();

        try {
            // GET_META_DATA loads the declared activity entry; a missing declaration throws
            // NameNotFoundException, which is handled below.
            ActivityInfo qqAuthActivity = context.getPackageManager().getActivityInfo(new
                    ComponentName(packageName, "com.tencent.tauth.AuthActivity"), PackageManager.GET_META_DATA);

            // AuthActivity 必须是 singleTask
            if (qqAuthActivity.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                reportManifestError("AndroidMainfest: the launchMode of com.tencent.tauth.AuthActivity should be singleTask, now is:" + qqAuthActivity.launchMode);
            }

            // The mask compares only the FLAG_NO_HISTORY bit, so other flags set on the activity
            // do not affect the result.
            if ((qqAuthActivity.flags & ActivityInfo.FLAG_NO_HISTORY) != ActivityInfo.FLAG_NO_HISTORY) {
                reportManifestError("AndroidMainfest: the noHistory of com.tencent.tauth.AuthActivity must be true");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportManifestError("AndroidMainfest: activity: com.tencent.tauth.AuthActivity" +
                    "has not been declared in AndroidMainfest.xml !");
        }

        // A separate try lets AssistActivity be checked even when AuthActivity is missing. The
        // intent-filter checks also sit inside this block, so a missing AssistActivity skips them
        // as well.
        try {
            ActivityInfo msdkAssistActivity = context.getPackageManager().getActivityInfo(new
                    ComponentName(packageName, "com.tencent.connect.common.AssistActivity"), PackageManager.GET_META_DATA);

            // These two checks report their own error; a failure here only adds the help text.
            if (!checkConfigChanges(msdkAssistActivity, "com.tencent.connect.common.AssistActivity")) {
                showConfigHelp();
            }

            if (!checkTheme(msdkAssistActivity, "com.tencent.connect.common.AssistActivity")) {
                showConfigHelp();
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse("tencent" + YsdkFramework.getInstance().getQqAppId() + "://"));
            if (!checkIntentFilter(intent, "com.tencent.tauth.AuthActivity")) {
                reportManifestError("AndroidMainfest: QQ AppID in ysdkconf.ini  must be the same as configed in AndroidMainfest.xml");
            }

            // The same intent is reused, so this second check needs the scheme together with VIEW,
            // DEFAULT and BROWSABLE. Passing the first check but failing this one points to the
            // action or categories.
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (!checkIntentFilter(intent, "com.tencent.tauth.AuthActivity")) {
                reportManifestError("AndroidMainfest: AuthActivity Category Error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            reportManifestError("AndroidMainfest: activity: com.tencent.connect.common.AssistActivity" +
                    "has not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * Every reported error is paired with the help text in the log.
     */
    private static void reportManifestError(String msg) {
        reportError(msg);
        showConfigHelp();
    }

    private static void showConfigHelp() {
        Logger2.error("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您QQ接入相关配置错误,请通过下面的链接检查确认：");
        Logger2.error("YSDK_CHECK", "* http://docs" +
                ".example/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.1_.E6.89.8BQ" +
                ".E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }
}
