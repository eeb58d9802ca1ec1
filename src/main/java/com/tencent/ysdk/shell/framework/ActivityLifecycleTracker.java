/*
 * Tracks activity lifecycle events for the whole app to find cold launch, moves between foreground
 * and background, and the current reporting session. register installs one tracker and reads the
 * MAIN_ACTIVITY meta-data. The first onActivityCreated starts the framework and queues a delayed
 * cold-launch report. onActivityStarted and onActivityStopped keep a count of started activities,
 * and its edges call onEnterForeground and onEnterBackground. All state is static, so getSessionId
 * and the other getters read the same values the callbacks write.
 */
package com.tencent.ysdk.shell.framework;

import app.log.Logger2;
import a.a.a.a.module.ManifestChecker;
import app.zenvario.ZenvaRioManager;
import torvatec.TorvaTecHelper;
import app.stat.EventReport;
import app.stat.ReportType;
import app.stat.StatParams;
import ysdk.report.delay.DelayReportManager;
import app.user.login.GameDurationTask;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.progress.ProgressManager;

import java.util.HashMap;
import java.util.UUID;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    // 启动的Activity计数
    private static int startedActivityCount = 0;
    // 最后一次进入后台的时间
    private static long lastStopTime = 0;
    // 生命周期内的会话ID
    private static String sessionId = "";
    // 上一个会话ID
    private static String previousSessionId = "";
    // 会话开始时间
    private static long sessionStartTime = 0;
    // 是否已上报冷启动
    private static boolean coldLaunchReported = false;
    // 是否已注册
    private static boolean registered = false;
    // 是否前台运行
    private static boolean inForeground = false;
    /**
     * Ensures only the first activity created in the process starts the framework and queues the
     * cold report; unlike coldLaunchReported, it is set at once, not when the delayed task runs.
     */
    private static boolean launchReported = false;

    /**
     * Repeat calls return after logging, because registered is checked after the log line. Any
     * exception in the meta-data lookup, such as a manifest with no meta-data bundle, is only
     * printed and skips both framework setters. The main activity then stays empty, which
     * onActivityResumed reports.
     */
    public static void register(Application application) {
        Logger2.info("YSDK_INIT", "YSDK register");
        if (registered) return;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        registered = true;
        try {
            ApplicationInfo info = application
                    .getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            String mainActivity = info.metaData.getString("MAIN_ACTIVITY");
            YsdkFramework.getInstance().setAppContext(application);
            YsdkFramework.getInstance().setMainActivity(mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getPreviousSessionId() {
        return previousSessionId;
    }

    /**
     * Milliseconds since the epoch as text, or "0" before any session has started.
     */
    public static String getSessionStartTime() {
        return String.valueOf(sessionStartTime);
    }

    public static boolean isInForeground() {
        return inForeground;
    }


    /**
     * Activity创建时调用，主要用于冷启动上报
     *
     * @param activity            activity
     * @param savedInstanceState  savedInstanceState
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (!launchReported) {
            launchReported = true;
            YsdkFramework.getInstance().onCreate(activity);
            YsdkFramework.getInstance().handleIntent(activity.getIntent());
            // The report is deferred to DelayReportManager. coldLaunchReported becomes true only
            // when the task runs, so a foreground entry before then still takes the branch that
            // only marks it.
            DelayReport reportTask = new DelayReport(new Runnable() {
                @Override
                public void run() {
                    ReportType mediaCode = ReportType.Media;
                    long curTs = System.currentTimeMillis();
                    // 上报启动事件
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("launchType", "cold");
                    coldLaunchReported = true;
                    EventReport.reportTargetEvent("YSDK_System_Launch", 0, "app launch", eventParams, curTs, true, mediaCode, "");
                    YSDKInitProvider.reportStatList();
                }
            });
            DelayReportManager.getInstance().addDelayReport(reportTask);
        }
    }

    /**
     * Activity启动时调用，主要用于进程从后台唤起到前台时的上报
     *
     * @param activity  activity
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivityCount += 1;
        TorvaTecHelper.handleIntent(activity.getIntent());
        // 判断应用是否在后台
        if (startedActivityCount > 0) {
            // onEnterForeground fires only on the first start after the count was at zero; further
            // starts while visible leave inForeground true without calling it again.
            if (!inForeground) {
                onEnterForeground();
            }
            inForeground = true;
        }
    }

    /**
     * 每次启动Activity恢复到前台时调用
     *
     * @param activity  activity
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Runs on every resume: missing or unmatched MAIN_ACTIVITY settings only show errors, and
        // the framework resume still follows.
        if (TextUtils.isEmpty(YsdkFramework.getInstance().getMainActivity())) {
            ManifestChecker.showError("1、请检查AndroidManifest.xml文件中是否配置了MAIN_ACTIVITY属性", false);
            ManifestChecker.showError("2、如果AndroidManifest.xml配置无效，可手动在Application的onCreate()中调用YSDKApi.setMainActivity()接口设置游戏的MainActivity", false);
            Logger2.warn("YSDK_INIT", "请检查AndroidManifest.xml文件中是否配置了MAIN_ACTIVITY属性,MAIN_ACTIVITY的值应为");
        } else {
            if (!YsdkFramework.getInstance().checkMainActivity()) {
                ManifestChecker.showError("请检查设置的MAIN_ACTIVITY:" + YsdkFramework.getInstance().getMainActivity() + " 是否是项目中的activity", false);
            }
        }
        YsdkFramework.getInstance().onResume(activity);
        // The floating window follows only activities the framework allows, and only after
        // initialization.
        if (YsdkFramework.getInstance().isInitialized() && YsdkFramework.getInstance().isActivityAllowed(activity)) {
            Logger2.info("FloatingWindowManager", "onActivityResumed " + activity.toString());
            FloatingWindowManager.getInstance().onResume(activity);
        }
    }

    /**
     * 每次启动Activity暂停后台调用
     *
     * @param activity  activity
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Pause and destroy are forwarded only for allowed activities, while resume always reaches
        // the framework.
        if (YsdkFramework.getInstance().isActivityAllowed(activity)) {
            YsdkFramework.getInstance().onPause(activity);
        }
    }

    /**
     * Activity停止时调用，最后一个Activity停止时应用进入后台
     */
    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivityCount -= 1;
        if (startedActivityCount == 0) {
            inForeground = false;
            onEnterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    /**
     * Activity销毁时调用
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (YsdkFramework.getInstance().isActivityAllowed(activity)) {
            YsdkFramework.getInstance().onDestroy(activity);
        }
    }

    /**
     * 从后台进入前台时的埋点事件
     */
    void onEnterForeground() {
        // If the framework is not yet initialized, no session starts, but the caller still sets
        // inForeground true. A later initialization therefore takes effect only after the next
        // background and foreground cycle.
        if (!YsdkFramework.getInstance().isInitialized()) return;
        // 防沉迷启动会话
        ZenvaRioManager.getInstance().startSession();
        long curTime = System.currentTimeMillis();
        // 判断会话是否超时
        if (curTime - lastStopTime >= 60000L) {
            ReportType mediaCode = ReportType.Media;
            HashMap<String, String> eventParams = new HashMap<>();
            // Covers both the first entry and the case where the cold report has not run yet.
            // Either way no warm launch is reported.
            if (!coldLaunchReported || lastStopTime == 0L) {
                // 冷启动尚未上报或首次进入前台时，只做标记，不上报热启动
                coldLaunchReported = true;
                sessionId = UUID.randomUUID().toString().replace("-", "");
                sessionStartTime = curTime;
            } else {
                // Warm launch: the sequence is reset before the report, and the old ID is kept as
                // previousSessionId.
                eventParams.put("launchType", "warm");
                // 重置事件序列号
                StatParams.resetSequence();
                // 上报热启动事件
                EventReport.reportTargetEvent("YSDK_System_Launch", 0, "app launch", eventParams, curTime, true, mediaCode, "");
                // 保存上一次会话ID
                previousSessionId = sessionId;
                // A session ID is 32 hex characters: a random UUID with its dashes removed.
                // The first foreground entry also creates a session ID.
                sessionId = UUID.randomUUID().toString().replace("-", "");
                sessionStartTime = curTime;
            }
        }
        // 启动本次会话
        ProgressManager.getInstance().submit(new GameDurationTask());
        Logger2.debug("YSDK_INIT", "应用回到前台");
    }

    /**
     * 从前台进入后台时的埋点事件
     */
    void onEnterBackground() {
        // Without initialization lastStopTime is not updated, so the next foreground check still
        // measures from the older stop.
        if (!YsdkFramework.getInstance().isInitialized()) return;
        // 记录最近一次进入后台的时间
        lastStopTime = System.currentTimeMillis();
        // 重置防沉迷会话
        ZenvaRioManager.getInstance().resetSession();
        // 停止会话上报
        ProgressManager.getInstance().stop("YSDKDuration");
        Logger2.debug("YSDK_INIT", "应用进入后台");
    }
}
