/*
 * Singleton that holds the SDK shell's process-wide state and drives its startup and Activity
 * lifecycle handling. The host first hands over the Application through init or setAppContext. It
 * then calls onCreate with an Activity, which loads SwitchConfig once and fills the app ids, the
 * icon Activity name and the debug flags. Next, startSdk runs initSdk under the object's lock;
 * that step starts modules, cloud settings, delayed reporting, ads and the X5 web core, and sets
 * initialized. onPause, onResume, onDestroy and handleIntent stay inert until initialized is true.
 * The remaining methods read stored fields, ChannelInfo or SwitchConfig, or compare Activity class
 * names.
 */
package com.tencent.ysdk.shell.framework;

import app.packageinfo.AppInfoUtils;
import app.device.info.DeviceInfo;
import app.log.Logger2;
import app.thread.ThreadManager;
import app.util.PrefsUtils;
import app.stat.EventReport;
import app.user.UserManager;
import app.user.login.GameDurationTask;
import app.icon.IconManager;
import app.share.ShareApiImpl;
import a.a.a.a.module.ModuleManager;
import a.a.a.a.module.ad.AdManager;
import ysdk.internal.impl.core.module.cloud.CloudSettingsManager;
import ysdk.report.delay.DelayReportManager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ysdk.codec.CipherKeyCodec;
import com.tencent.ysdk.framework.YSDKFrameworkInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.screen.ScreenOrientation;
import com.tencent.ysdk.shell.framework.progress.ProgressManager;
import com.tencent.ysdk.shell.framework.tips.UserTips;
import com.tencent.ysdk.shell.framework.web.browser.BrowserCore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Ysdk Framework
 */
public class YsdkFramework
{
    public static final int hostVersion = YSDKFrameworkInfo.YSDK_PLUGIN_HOST_VERSION;
    /**
     * Set when initSdk begins; every timing delta and the init_time_7 total are measured from it,
     * and it is also passed with the init event report.
     */
    private static long initStartTime = 0;
    private boolean initialized = false;
    private boolean authEnabled = true;
    /**
     * Guards onCreate so the SwitchConfig load and the id lookups happen once per process; later
     * onCreate calls only update the stored Activity.
     */
    private boolean configLoaded;
    private boolean debugMode = false;
    private boolean testEnv = false;
    private boolean autoInit = true;
    private Activity activity = null;
    private Context appContext = null;
    private String debugUrl;
    private String packageName;
    private String qqAppId = "";
    private String wxAppId = "";
    private String offerId = "";
    /**
     * Stays -1 until startSdk finishes, then becomes 0 or 1; getZenvaRioSwitch uses -1 to tell
     * that start has not completed.
     */
    private int zenvaRioSwitch = -1;
    private String iconGameActivity;
    private String mainActivityName;
    /**
     * Set by init; getPluginContext prefers its context and falls back to the application context
     * while this is null.
     */
    private LoadedPluginInfo pluginInfo = null;

    public static YsdkFramework getInstance()
    {
        if(instance == null) {
            synchronized (YsdkFramework.class) {
                if(instance == null) {
                    instance = new YsdkFramework();
                }
            }
        }

        return instance;
    }

    private static volatile YsdkFramework instance;

    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private YsdkFramework()
    {
    }

    /**
     * 初始化SDK
     *
     * @param activity 如果在非UI线程调用，则需传入全局的Activity。
     */
    private synchronized void initSdk(final Activity activity)
    {
        Logger2.logInfo("YSDK_DOCTOR", "initSDK");

        // Collects init_time_1 to init_time_7: each entry is the gap between two consecutive
        // timestamps, and init_time_7 is the whole span. For example, if the logger setup takes 5
        // ms, init_time_1 becomes "5".
        Map<String, String> initTimeMap = new HashMap<>();

        //打点
        initStartTime = System.currentTimeMillis();

        // Uses appContext, not the Activity, so init or setAppContext must come first; with a null
        // context readConfig hands back its defaults.
        initLogger( appContext );

        long stat_init_time_1 = System.currentTimeMillis();
        initTimeMap.put("init_time_1", String.valueOf(stat_init_time_1 - initStartTime));
        logInitStep("STAT_INIT_TIME_HOT: " + (stat_init_time_1 - initStartTime));

        long stat_init_time_2 = System.currentTimeMillis();
        initTimeMap.put("init_time_2", String.valueOf(stat_init_time_2 - stat_init_time_1));
        logInitStep("STAT_INIT_TIME_CONFIG: " + (stat_init_time_2 - stat_init_time_1));

        //渠道验证
        ChannelInfo.getInstance().load(activity);

        long stat_init_time_3 = System.currentTimeMillis();
        initTimeMap.put("init_time_3", String.valueOf(stat_init_time_3 - stat_init_time_2));
        logInitStep("STAT_INIT_TIME_SERVER_GAME: " + (stat_init_time_3 - stat_init_time_2));

        long stat_init_time_4 = System.currentTimeMillis();
        initTimeMap.put("init_time_4", String.valueOf(stat_init_time_4 - stat_init_time_3));
        logInitStep("STAT_INIT_TIME_PERMISSION: " + (stat_init_time_4 - stat_init_time_3));

        // Modules must be loaded before notifyModulesStart, which starts whatever this call
        // registered.
        ModuleManager.getInstance().loadDefaultModules();
        long stat_load_module = System.currentTimeMillis();
        logInitStep("模块管理初始化: " + (stat_load_module - stat_init_time_4));

        //模块初始化
        ModuleManager.getInstance().notifyModulesStart();

        long stat_init_time_5 = System.currentTimeMillis();
        initTimeMap.put("init_time_5", String.valueOf(stat_init_time_5 - stat_load_module));
        logInitStep("各模块配置检查: " + (stat_init_time_5 - stat_load_module));

        // 拉取云控配置
        CloudSettingsManager.getInstance().pullCloudSettings(0);
        // It is set before the remaining steps, so if a later step throws, startSdk will still
        // return early on any retry.
        initialized = true;

        // autoInit defaults to true, so unless setAutoInit(false) was called earlier, this also
        // calls DeviceInfo.setDebugMode(true).
        if(autoInit) {
            setAutoInit(true);
        }

        //开始上报延时队列上的事件
        DelayReportManager.getInstance().startReport();

        long stat_init_time_6 = System.currentTimeMillis();

        initTimeMap.put("init_time_6", String.valueOf(stat_init_time_6 - stat_init_time_5));
        logInitStep("STAT_INIT_TIME_CLOUD: " + (stat_init_time_6 - stat_init_time_5));

        initTimeMap.put("init_time_7", String.valueOf(System.currentTimeMillis() - initStartTime));


        // All seven timing entries are put before this task is queued, and the map is not touched
        // afterwards, so the worker sees the complete map. The login record is read when the task
        // runs, not when it is queued.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserLoginRet loginRet=UserManager.getInstance().getLoginRecord();
                EventReport.reportPlatformUserEvent("YSDK_System_Init" , 0, loginRet.msg,
                        loginRet.platform,loginRet.open_id,initTimeMap,initStartTime, true);
            }
        });

        long stat_upload_data = System.currentTimeMillis();
        logInitStep("data upload: " + (stat_upload_data - stat_init_time_6));

        // Called only for its side effect; the returned value is discarded here.
        DeviceInfo.getOaid(); //初始化oaid

        long report_oaid = System.currentTimeMillis();
        logInitStep("getOAID: " + (report_oaid - stat_upload_data));

        AdManager.getInstance().loadAd(); //广告

        long ad_report = System.currentTimeMillis();
        logInitStep("ADManager: " + (ad_report - report_oaid));

        //上传热更新信息
        reportHotfixEvent();
        //初始化 x5内核
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    QbSdk.setCoreMinVersion(45912);

                    Bundle bundle = new Bundle();
                    bundle.putString("model", DeviceInfo.getDeviceModel());
                    QbSdk.setUserID(getContext(), bundle);

                    //强制ysdk use private cl
                    HashMap<String, Object> map = new HashMap<>();
                    // The settings map is applied before initX5Environment so the core starts with
                    // the private class loader option already in place.
                    map.put("use_private_classloader", true);
                    QbSdk.initTbsSettings(map);

                    // Reads the current Activity when the task runs, which may differ from the
                    // initSdk argument if onResume has stored a newer one meanwhile.
                    QbSdk.initX5Environment(YsdkFramework.getInstance().getActivity(), new QbSdk.PreInitCallback() {
                        @Override
                        public void onCoreInitFinished() {
                            //空方法
                        }

                        @Override
                        public void onViewInitFinished(boolean arg0) {
                            //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                            //会自动切换到系统内核
                            Logger2.logInfo("YSDK_DOCTOR", "TBS X% init end");
                            // BrowserCore is told initialization finished whether or not the X5
                            // core loaded, since arg0 is not checked.
                            BrowserCore.onInitFinished();
                        }
                    });

                    Logger2.logInfo("YSDK_DOCTOR", "TBS X5 init");
                } catch (Exception e) {
                    Logger2.logInfo("TBS init err");
                }

            }
        });
    }

    private void reportHotfixEvent(){
        // The loaded plugin version is turned into text via String.valueOf, and the extension
        // field is always the literal "ext".
        String ver = String.valueOf(PluginManager.getInstance().getLoadedPluginVersion());
        String ext = "ext";
        Logger2.logInfo("YSDK_PLUGIN","reportHotfixEvent ver = " + ver + " , ext = " + ext);
        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("plugin_version", ver);
        paramMap.put("plugin_ext", ext);
        EventReport.reportEvent("YSDK_Plugin_Report" , 0, "report hotfix msg", paramMap);
    }

    private void initDebugConfig()
    {
        // The first getDebugUrl call caches its result, so the repeat call inside isTestUrl
        // returns the same value.
        String debugUrl = getDebugUrl();
        // All of this block runs only for a URL containing "test": it reloads SwitchConfig, marks
        // the test environment and may turn debugMode on from YSDK_DEBUG. This path never turns
        // debugMode off.
        if (isTestUrl()) { // 测试地址
            SwitchConfig.reload();
            testEnv = true;
            UserTips.logUsingTestEnvironment(debugUrl);

            if (!debugMode) {
                debugMode = SwitchConfig.getBoolean("YSDK_DEBUG", false);
            }
        }
    }

    private void logInitStep(String msg)
    {
        // Timing messages appear only in debug mode, which initDebugConfig sets during onCreate.
        if(isDebugMode()) {
            Logger2.logInfo("YSDK_INIT", msg);
        }
    }

    private void initLogger(Context ctx) {
        // Reads the assets file once for the log level, defaulting to "1", and again for
        // QQ_APP_ID; each readConfig call reopens the file.
        String logLevel = readConfig( "ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(1) );
        Logger2.init(ctx, readConfig( "ysdkconf.ini", "QQ_APP_ID", "" ), logLevel);
    }

    //同步读assets文件的内容
    private String readConfig(String path, String key, String defaultStr) {
        // The caller's default is returned only when no context is available. When the key is
        // absent or blank, or the asset cannot be read, the result stays empty. Values that are
        // found are trimmed.
        String result = "";
        InputStream in = null;
        Properties prop = new Properties();
        if ( getContext()== null ) {
            Logger2.logWarn( "YSDK", "readConfigFromFile context is null" );
            return defaultStr;
        }
        try {
            in = getContext().getResources().getAssets().open(path);
            prop.load(in);
            result = prop.getProperty(key, "");
            if (result == null || result.length() == 0) {
                Logger2.logInfo( "YSDK", "no key: " + key );
                result = "";
            } else {
                result = result.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on both the success and failure paths; an error while closing is
            // only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    public void setAppContext(Application context) {
        // Stores the context only, unlike init, which also registers the lifecycle tracker and
        // keeps the plugin info.
        appContext = context;
    }

    //初始化插件信息  , 热更 .
    public void init( Application context , LoadedPluginInfo info ) {
        appContext = context;
        // Registration is made with the Application so Activity callbacks can be observed beyond
        // the single Activity this class stores.
        ActivityLifecycleTracker.register( context );
        pluginInfo = info;
        Logger2.logWarn( "YSDK_PLUGIN" , "init信息: com.tencent.ysdk.shell" );
    }

    /**
     * 启动SDK服务
     */
    public void startSdk(boolean isAuthEnabled) {
        // Once initSdk has set initialized, repeat calls log a warning and return.
        if (initialized) {
            Logger2.logWarn("YSDK_INIT", "ysdk had init");
            return;
        }

        // Runs before the Activity check, so device info is set up even when start stops for lack
        // of an Activity.
        DeviceInfo.initDeviceInfo(appContext);

        final Activity activity = getActivity();
        // The Activity comes from onCreate or onResume. If neither has run, start returns without
        // setting initialized, so a later call can try again.
        if(activity == null) {
            Logger2.logWarn("YSDK_DOCTOR", "YSDK init : activity is null");
            return;
        }
        // Stored before initSdk so code run during init already sees the caller's choice.
        authEnabled = isAuthEnabled;
        initSdk(activity);

        long begin_timer = System.currentTimeMillis();

        GameDurationTask task = new GameDurationTask(); //开始新的游戏时长统计
        ProgressManager.getInstance().submit(task);

        if(isDebugMode()) {
            UserTips.logTestVersion(); //个人版提示
        }
        UserTips.logAntiDebugTips(); //防调试日志提示
        logInitStep("UserTips : " + (System.currentTimeMillis() - begin_timer));

        // Snapshot taken after init; from here on getZenvaRioSwitch re-reads the setting instead
        // of returning -1.
        zenvaRioSwitch = SwitchConfig.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;
        Log.d("YSDK", "onCreate" + " end");
    }



    /**
     * 平台生命周期时间：OnCreate
     */
    public void onCreate(Activity context)
    {
        Logger2.logInfo("YSDK_DOCTOR", "onCreate start");
        // The Activity is stored before the config block so getActivity returns it even on calls
        // that skip the one-time load.
        activity = context;
        Logger2.logInfo("YSDK", activity.toString());

        if( !configLoaded ) {
            SwitchConfig.load();

            int debuggable = 0;

            //加载游戏信息
            ApplicationInfo appInfo = appContext.getApplicationInfo();
            debuggable = appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE;
            qqAppId = SwitchConfig.getString("QQ_APP_ID", "");
            wxAppId = SwitchConfig.getString("WX_APP_ID", "");
            offerId = SwitchConfig.getString("OFFER_ID", "");

            // This name, together with mainActivityName, decides in isActivityAllowed which
            // Activities may show the icon.
            iconGameActivity = SwitchConfig.getString("YSDK_ICON_GAME_ACTIVITY", "");

            // Must follow SwitchConfig.load, because getDebugUrl may fall back to the YSDK_URL
            // value from the config.
            initDebugConfig();

            Logger2.logInfo("YSDK", "YSDK Version:" + getVersion());
            Logger2.logInfo("YSDK", "YSDK Host Version:" + hostVersion);
            Logger2.logInfo("YSDK", "YSDK TAG:" + getTag());
            Logger2.logInfo("YSDK", "YSDK SO:" + CipherKeyCodec.getSoTag());
            // Set only after every step above has run, so if one of them throws, the next onCreate
            // repeats the load.
            configLoaded = true;
        }
    }

    /**
     * 平台生命周期时间：onPause
     */
    public void onPause(Activity context)
    {
        // Lifecycle forwarding is skipped until startSdk has finished initSdk.
        if(!initialized) {
            return;
        }
        Logger2.logInfo("YSDK_DOCTOR", "onPause:" + context.toString());

        long currentTime = System.currentTimeMillis() / 1000;

        UserManager.getInstance().onPause(context);
        IconManager.getInstance().resume(context);
        BrowserCore.onPause();
    }

    /**
     * 平台生命周期时间：onResume
     */
    public void onResume(Activity context)
    {
        // The Activity is recorded before the initialized check, so the stored Activity follows
        // the foreground one even before start, and startSdk can then use it.
        this.activity = context;

        if(!initialized) {
            return;
        }
        Logger2.logInfo("YSDK_DOCTOR", "onResume:" + context.toString());

        UserManager.getInstance().onResume(context);
        IconManager.getInstance().pause(context);
        BrowserCore.onResume();
    }


    public void onDestroy(Activity context)
    {
        if(!initialized) {
            return;
        }
        Logger2.logInfo("YSDK_DOCTOR", "YSDK onDestroy:" + context.toString());

        IconManager.getInstance().attach(context);
    }

    /**
     * 供处理BaseGameActivity中onNewIntent事件的回调
     *
     * @param intent ⚠️Nullable
     */
    public void handleIntent(Intent intent)
    {
        if(!initialized) {
            return;
        }
        Logger2.logInfo("YSDK_DOCTOR", "handleIntent");

        // A share callback is checked first; when it consumes the intent, UserManager never sees
        // it.
        if( ShareApiImpl.getInstance().checkWXCallBack( intent) ) {
            Logger2.logInfo("YSDK_LOGIN_CORE", "handleIntent wx share");
            return;
        }

        // Logs whether the intent is null; a null intent is still passed on to UserManager.
        Logger2.logInfo("YSDK_LOGIN_CORE", "handleIntent " + (intent == null) );
        UserManager.getInstance().handleIntent(intent);
    }

    /**
     * 供处理BaseGameActivity中onActivityResult事件的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        登录回调Intent ⚠️Nullable
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Unlike the other lifecycle hooks, this one has no initialized check and always forwards
        // to BrowserCore.
        Logger2.logInfo("YSDK_DOCTOR", "onActivityResult");
        BrowserCore.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @return 获取YSDK版本号
     */
    public String getVersion()
    {
        return "1.8.14";
    }

    /**
     * @return 获取YSDK Tag
     */
    public String getTag()
    {
        return "Tag_YSDK_1.3.0.11_100";
    }

    /**
     * 是否测试环境
     */
    public boolean isTestEnv()
    {
        return testEnv;
    }

    /**
     * 是否是debug模式
     */
    public boolean isDebugMode()
    {
        return debugMode;
    }

    /**
     * 检查 URL 是否是测试地址.
     *
     * @return true 使用测试地址. false 非测试地址.
     */
    public boolean isTestUrl()
    {
        final String url = getDebugUrl();
        // True only for a non-empty URL that contains the lowercase text "test" anywhere in it.
        return !TextUtils.isEmpty(url) && url.contains("test");
    }

    /**
     * 触发下重新拉取后台控制
     */
    public void refreshCloudSettings()
    {
        CloudSettingsManager.getInstance().pullCloudSettings(0);
    }

    /**
     * 获取一个Looper
     *
     * @param index 该looper的功能标识
     * @return Looper
     */
    @SuppressWarnings("unused")
    public Looper getLooper(int index)
    {
        return ThreadManager.getInstance().getLooper(index);
    }

    /**
     * 获取当前的Activity对象.
     *
     * @return 当前的Activity对象.
     */
    public Activity getActivity()
    {
        return activity;
    }

    /**
     * 获取进程的上下文
     */
    public Context getContext()
    {
        return appContext;
    }

    public Context getPluginContext()
    {
        // Falls back to the application context when init was never called or the plugin info
        // carries no context.
        if(pluginInfo != null && pluginInfo.mPluginContext != null)
        {
            return pluginInfo.mPluginContext;
        }

        return getContext();
    }

    /**
     * 获取渠道号
     */
    public String getChannelId()
    {
        return ChannelInfo.getInstance().getChannelId();
    }

    /**
     * 是否为默认渠道号：空或 00000000
     */
    public boolean isDefaultChannel(String code)
    {
        return ChannelInfo.getInstance().isDefaultChannel(code);
    }

    /**
     * @return 应用的版本号
     */
    public int getVersionCode()
    {
        return ChannelInfo.getInstance().getVersionCode();
    }

    /**
     * @return 应用的版本名
     */
    public String getVersionName()
    {
        return ChannelInfo.getInstance().getVersionName();
    }

    /**
     * @return 屏幕方向
     */
    @SuppressWarnings("unused")
    public ScreenOrientation getScreenOrientation()
    {
        return ChannelInfo.getInstance().getOrientation();
    }

    /**
     * 获取Offer ID，用于支付
     *
     * @return 不为空时，表示获取成功
     */
    public String getOfferId()
    {
        return offerId;
    }

    /**
     * 仅仅在 YSDK 测试环境下使用的方法，其他环境下，调用没有任何意义
     *
     * @return 测试环境地址
     */
    @SuppressWarnings("WeakerAccess")
    public String getDebugUrl()
    {
        // A non-empty cached URL is returned at once. Otherwise a value is read from preferences
        // and kept only if it is a String.
        if (!TextUtils.isEmpty(debugUrl)) {
            return debugUrl;
        } else {
            Object host = PrefsUtils.get("key_debug_http_domain", "");
            //无论来源如何，都要保证是String而不是Object
            if (host instanceof String) {
                debugUrl = (String) host;
            }
        }

        //不是正式或测试域名时，使用配置中的YSDK_URL
        if(!debugUrl.equals("https://ysdk.qq.com") && !debugUrl.equals("https://ysdktest.qq.com"))
        {
            // Any value other than the two fixed domains, for example a custom host saved in
            // preferences, is replaced by YSDK_URL from SwitchConfig, empty by default. That
            // result is cached for the next call.
            debugUrl = SwitchConfig.getString("YSDK_URL", "");
        }

        return debugUrl;
    }

    /**
     * Returns -1 until startSdk has completed.
     */
    public int getZenvaRioSwitch()
    {
        // After start the setting is read each time, so a cloud pull made since start counts.
        return zenvaRioSwitch == -1 ? -1 : (SwitchConfig.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0);
    }

    /**
     * 获取QQ appId
     *
     * @return QQ appId
     */
    public String getQqAppId()
    {
        return qqAppId;
    }

    /**
     * 获取微信 appId
     *
     * @return 微信 appId
     */
    public String getWxAppId()
    {
        return wxAppId;
    }

    /**
     * 是否安装了某种平台
     *
     * @param platform 平台
     * @return 如果安装返回true，否则返回false
     */
    public boolean isPlatformInstalled(ePlatform platform)
    {
        Context context = getContext();
        // A null context, or any platform other than WX, QQ and MyApp, gives false; each listed
        // platform maps to one fixed package name.
        if(context == null) {
            return false;
        }
        if(platform == ePlatform.WX) {
            return AppInfoUtils.isPackageInstalled(context, "com.tencent.mm");
        } else if(platform == ePlatform.QQ){
            return AppInfoUtils.isPackageInstalled(context, "com.tencent.mobileqq");
        } else if (platform == ePlatform.MyApp) {
            return AppInfoUtils.isPackageInstalled(context, "com.tencent.android.qqdownloader");
        }
        return false;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPackageName()
    {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        // The packageName field takes precedence; when it is empty, the application context's
        // package name is returned.
        return YsdkFramework.getInstance().getContext().getPackageName();
    }

    /**
     * 获取对应平台的版本号
     *
     * @param platform 平台
     * @return 版本号
     */
    public String getPlatformVersion(ePlatform platform)
    {
        Context context = getContext();
        // Uses the same platform-to-package mapping as isPlatformInstalled, and returns an empty
        // string for a null context or an unlisted platform.
        if(context == null) {
            return "";
        }
        if(platform == ePlatform.WX) {
            return AppInfoUtils.getVersionName(context, "com.tencent.mm");
        } else if(platform == ePlatform.QQ){
            return AppInfoUtils.getVersionName(context, "com.tencent.mobileqq");
        } else if (platform == ePlatform.MyApp) {
            return AppInfoUtils.getVersionName(context, "com.tencent.android.qqdownloader");
        }
        return "";
    }

    /**
     * 如果主项目有多个Activity时，设置主Activity名称
     * 可用于FlutterActivity和UnityActivity共存时
     *
     * @param name 主Activity名
     */
    public void setMainActivity(String name)
    {
        // Logs the previous name before it is replaced. An empty or null name is warned about but
        // still stored, which makes isMainActivity and checkMainActivity return false.
        Logger2.logInfo("YSDK", "mainActivity " + mainActivityName);
        if(TextUtils.isEmpty(name)) {
            Logger2.logWarn("YSDK", "setMainActivity null");
        }
        mainActivityName = name;
    }

    /**
     * 获取主Activity名
     *
     * @return 主Activity
     */
    public String getMainActivity()
    {
        return mainActivityName;
    }

    /**
     * 获取当前的Activity是否允许被显示Icon
     *
     * @return 在允许的列表里为true
     */
    public boolean isCurrentActivityAllowed()
    {
        // Returns false for a missing Activity before delegating, whereas isActivityAllowed would
        // allow null when no names are configured.
        if(activity == null) {
            return false;
        }
        return isActivityAllowed(activity);
    }

    /**
     * 判断一个activity是否是主Activity
     *
     * @param activity Activity
     * @return 如果是主Activity
     */
    public boolean isMainActivity(Activity activity)
    {
        if(activity == null || TextUtils.isEmpty(mainActivityName)) {
            return false;
        }
        // Compares the exact fully qualified class name, so a subclass of the main Activity does
        // not match.
        return activity.getClass().getName().equals(mainActivityName);
    }

    /**
     * 通过Activity名，判断该Activity是否允许被显示Icon
     *
     * @param activity 目标Activity
     * @return 在允许的列表里为true
     */
    public boolean isActivityAllowed(Activity activity)
    {
        // With neither name configured, every Activity is allowed. Example: iconGameActivity is
        // "a.B" and no main name is set, so only a.B is allowed.
        if(TextUtils.isEmpty(iconGameActivity) && TextUtils.isEmpty(mainActivityName)) {
            return true;
        }
        if(activity == null) {
            return false;
        }
        if(activity.getClass().getName().equals(iconGameActivity)) {
            return true;
        }
        if(isMainActivity(activity)) {
            return true;
        }
        return false;
    }

    /**
     * 检查YSDK是否已经初始化过.
     *
     * @return 如果已经初始化，返回true，否则返回false.
     */
    public boolean isInitialized()
    {
        return initialized;
    }

    public void setAutoInit(boolean isAuto)
    {
        // Besides storing the flag, this passes the same value to DeviceInfo.setDebugMode.
        autoInit = isAuto;
        DeviceInfo.setDebugMode(isAuto);
    }

    public boolean checkMainActivity()
    {
        // Without a main name the answer is false. Before init or outside a test URL it is true
        // without verification; only in an initialized test environment is the name looked up in
        // the package manager, with false if the lookup throws.
        if(TextUtils.isEmpty(mainActivityName)) {
            return false;
        }
        if(!isInitialized()) {
            return true;
        }
        if(!isTestUrl()) {
            return true;
        }
        try {
            ActivityInfo activityInfo = appContext.getPackageManager().getActivityInfo(new ComponentName(appContext.getPackageName(), mainActivityName), 0);
            Logger2.logInfo("YSDK" , "activityInfo = " + activityInfo.packageName + " , " + activityInfo.name);
            return true;
        }catch (Exception e){
            Logger2.logException("YSDK",e);
        }
        return false;
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public void loadSo(String name)
    {
        // System.load needs an absolute path, so name must be the complete file name inside the
        // app's native library directory. A missing file makes System.load throw
        // UnsatisfiedLinkError.
        String abi = getContext().getApplicationInfo().nativeLibraryDir;

        String path = abi + File.separator + name;
        Logger2.logInfo("YSDK" , "soPath = " + path );
        System.load(path);
    }

}
