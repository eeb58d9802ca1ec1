/*
 * Checks at run time that the manifest declares the WeChat entry activity the way the WeChat SDK
 * needs it. Each mismatch is reported through reportError and written to the error log.
 * verifyManifest chooses the app's own packageName.wxapi.WXEntryActivity if that class loads, and
 * otherwise the SDK's default class. It then reads that activity's ActivityInfo and checks
 * excludeFromRecents, exported, singleTop launch mode and a taskAffinity of packageName + ".diff".
 * It also checks that intent filters match the WeChat app ID scheme and the VIEW/DEFAULT action
 * and category. A failing check reports on its own and the checks after it still run. A missing
 * class or manifest entry ends the checks with a single error.
 */
package app.wx.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import a.a.a.a.module.ManifestChecker;

import app.log.Logger2;

public class WxConfigChecker extends ManifestChecker {

    protected static void verifyManifest() {
        final Context context = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext();
        final PackageManager pm = context.getPackageManager();
        final String packageName = context.getPackageName();

        // For package com.example.game this is com.example.game.wxapi.WXEntryActivity.
        String wxActivityClassName = packageName + ".wxapi.WXEntryActivity";

        try {
            // 如果开发者配置了wxapi.WXEntryActivity。使用开发者的，不使用SDK默认的
            Class.forName(wxActivityClassName);
        } catch (ClassNotFoundException e) {
            wxActivityClassName = "com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity";
        }

        try {
            // The class is loaded again so that a missing fallback class also reaches the
            // ClassNotFoundException handler below.
            Class.forName(wxActivityClassName);
            final ComponentName componentName = new ComponentName(packageName, wxActivityClassName);

            final ActivityInfo activityInfo = pm.getActivityInfo(componentName,
                    PackageManager.GET_META_DATA);

            // 检测 Activity 不能在多任务中显示
            if ((activityInfo.flags & ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) !=
                    ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) {
                logConfigError("AndroidMainfest: the excludeFromRecents of WXEntryActivity must be true");
            }
            //检测 Activity 必须 exported 为true
            if (!activityInfo.exported) {
                logConfigError("AndroidMainfest: the exported of WXEntryActivity must be true");
            }
            //检测 Activity singleTop
            if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
                logConfigError("AndroidMainfest: the launchMode of WXEntryActivity must be singleTop");
            }

            // For package com.example.game the expected affinity is com.example.game.diff.
            String taskAffinity = packageName + ".diff";
            //检测 Activity taskAffinity
            if (!activityInfo.taskAffinity.equals(taskAffinity)) {
                logConfigError("AndroidMainfest: the taskAffinity of WXEntryActivity must be named as: " + taskAffinity);
            }

            Intent intent = new Intent();
            final String wxAppId = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getWxAppId();
            //检测WXEntryActivity Scheme
            intent.setData(Uri.parse(wxAppId + "://"));
            if (!checkIntentFilter(intent, wxActivityClassName)) {
                logConfigError("wx appid in ysdkconf.ini must be the same as configed in WXEntryActivity, data android:scheme");
            }

            // The same intent is reused, now with an action and a category added to the scheme.
            // The second check therefore passes only if one filter matches all three.
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // 检测 WXEntryActivity Category
            if (!checkIntentFilter(intent, wxActivityClassName)) {
                logConfigError("AndroidMainfest: WXEntryActivity Category Error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // This exception means the class exists but the manifest does not declare it as an
            // activity.
            e.printStackTrace();
            logConfigError("AndroidMainfest: Lack of activity: " + wxActivityClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // This exception means the chosen class is not on the classpath. The message names the
            // package where the entry activity belongs.
            String wxClassPath = context.getPackageName() + ".wxapi";
            logConfigError(" WXEntryActivity.java must be put into package " + wxClassPath);
        }
    }


    /**
     * Sends the message through reportError and then logs two fixed lines pointing the developer
     * to the WeChat setup documentation.
     */
    private static void logConfigError(String errorLog) {
        reportError(errorLog);
        Logger2.e("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您微信接入相关配置错误,请通过下面的链接检查确认：");
        Logger2.e("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.2_.E5.BE.AE.E4.BF.A1.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }

}
