/*
 * Statistics module that reports events through the Beacon SDK. onInit reads context, app key and
 * channel from YsdkFramework, reads the switch and sets up Qimei. Only when the switch is on does
 * it go on to load native libraries, start BeaconReport and register a login listener that sets
 * the Beacon user id. reportEvent checks the switch and the cloud environment, then reportToBeacon
 * sends each event twice under two app keys. mIsBeaconModuleOpen is the shared flag read by
 * onInit, reportEvent and the listener.
 */
package ysdk.report.beacon;

import app.log.Logger2;
import a.a.a.a.module.ModuleBase;

import app.device.info.DeviceInfo;
import app.login.freelogin.FreeLoginUserManager;
import app.stat.StatApi;
import app.user.LoginListener;
import app.user.UserManager;

import android.content.Context;

import com.tencent.ydk.qimei.sdk.QimeiSDK;
import com.tencent.ydkbeacon.event.UserAction;
import com.tencent.ydkbeacon.event.open.BeaconConfig;
import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ydkbeacon.event.open.EventResult;
import com.tencent.ydkbeacon.event.open.EventType;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.Iterator;
import java.util.Map;

/**
 * 腾讯灯塔统计模块
 */
public class BeaconStat extends ModuleBase implements StatApi {

    /**
     * These fields stay null until onInit fills them from YsdkFramework.
     */
    private Context mContext = null;
    private String mAppKey = null;
    private String mChannelId = null;
    /**
     * Defaults to open, and onInit overwrites it from the YSDK_BEACON_SWITCH setting. While it is
     * false, reportEvent returns false without sending.
     */
    private boolean mIsBeaconModuleOpen = true;

    //#--------------------------------------------------------------------------
    //# 构造方法
    //#--------------------------------------------------------------------------
    public BeaconStat() {
        // Sets ModuleBase's moduleName.
        moduleName = "stat";
    }
    //#--------------------------------------------------------------------------
    //# 重写ModuleBase中的方法
    //#--------------------------------------------------------------------------
    //初始化
    @Override
    public void onInit() {
        super.onInit();
        mContext = YsdkFramework.getInstance().getContext();
        mAppKey = YsdkFramework.getInstance().getQqAppId();
        mChannelId = YsdkFramework.getInstance().getChannelId();
        //初始化开关状态，默认模块是打开
        mIsBeaconModuleOpen = com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_BEACON_SWITCH", true);
        // initQimei runs before the switch check, so Qimei is set up even when the module is
        // closed. It reads mAppKey, so it must come after that field is assigned.
        initQimei();
        if (!mIsBeaconModuleOpen) {
            // [beacon shutdown log]
            Logger2.d("YSDK SModule", "stat module is closed!");
            return;
        }

        com.tencent.ysdk.shell.framework.tips.UserTips.logBeaconNoAppkey();

        // 加载灯塔SDK需要的So
        loadNativeLibs();

        // 设置各种初始化参数
        BeaconReport.getInstance().setLogAble(YsdkFramework.getInstance().isDebugMode());
        // Version and channel are applied before start is called.
        BeaconReport.getInstance().setAppVersion(YsdkFramework.getInstance().getVersion());
        BeaconReport.getInstance().setChannelID(mChannelId);

        // 初始化灯塔SDK
        BeaconConfig config = new BeaconConfig.Builder().build();
        // Starts Beacon with the module's app key and a default config. The first event in
        // reportToBeacon carries no app key of its own.
        BeaconReport.getInstance().start(mContext, mAppKey, config);

        // The login listener is registered only on the open path.
        UserManager.addInnerListener(new UserLoginListener());
    }

    //灯塔sdk需要设置这个
    private void initQimei() {
        // Beacon's own process-info collection is turned off, and the Android ID and device model
        // are supplied from DeviceInfo instead.
        BeaconReport.getInstance().setCollectProcessInfo(false);
        BeaconReport.getInstance().setAndroidID(DeviceInfo.getAndroidId(YsdkFramework.getInstance().getContext()));
        BeaconReport.getInstance().setModel(DeviceInfo.getDeviceModel());

        //关闭Qimei SDK自行采集的设备信息，改为手动设置
        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY")
                .getStrategy()
                .enableOAID(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableAndroidId(false)
                .enableMAC(false)
                .enableCid(false)
                .enableProcessInfo(false)
                .enableBuildModel(false);
        // With automatic collection disabled above, the same two values are supplied by hand, then
        // the instance is initialised with the app version.
        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY").getStrategy()
                .setAndroidId(DeviceInfo.getAndroidId(YsdkFramework.getInstance().getContext()))
                .setBuildModel(DeviceInfo.getDeviceModel());
        QimeiSDK.getInstance("YOUR_BEACON_APP_KEY")
                .setAppVersion(YsdkFramework.getInstance().getVersion())
                .init(YsdkFramework.getInstance().getContext());

        // The same disable, supply and init sequence is repeated for the module's own app key, so
        // two Qimei instances end up configured.
        QimeiSDK.getInstance(mAppKey)
                .getStrategy()
                .enableOAID(false)
                .enableIMEI(false)
                .enableIMSI(false)
                .enableAndroidId(false)
                .enableMAC(false)
                .enableCid(false)
                .enableProcessInfo(false)
                .enableBuildModel(false);
        QimeiSDK.getInstance(mAppKey).getStrategy()
                .setAndroidId(DeviceInfo.getAndroidId(YsdkFramework.getInstance().getContext()))
                .setBuildModel(DeviceInfo.getDeviceModel());
        QimeiSDK.getInstance(mAppKey)
                .setAppVersion(YsdkFramework.getInstance().getVersion())
                .init(YsdkFramework.getInstance().getContext());
    }

    //加载SO
    private void loadNativeLibs() {
        Logger2.log("YSDK SModule", "versionName = " + YsdkFramework.getInstance().getVersion());

        // 加载安全组件so
        try {
            // Each library loads in its own try block, so one failing does not stop the other. A
            // failure is only logged and turned into a user tip, and init carries on.
            YsdkFramework.getInstance().loadSo("libydkqmp.so");
        } catch (UnsatisfiedLinkError e) {
            Logger2.log("YSDK SModule", e);
            com.tencent.ysdk.shell.framework.tips.UserTips.logCopySoLibs("libydkqmp.so");
        }

        // 加载灯塔SDKso
        try {
            YsdkFramework.getInstance().loadSo("libydkbeaconid.so");
        } catch (UnsatisfiedLinkError e) {
            Logger2.log("YSDK SModule", e);
            com.tencent.ysdk.shell.framework.tips.UserTips.logCopySoLibs("libydkbeaconid.so");
        }
    }

    //#--------------------------------------------------------------------------
    //# Event report相关逻辑
    //#--------------------------------------------------------------------------
    @Override
    public boolean reportEvent(String eventCode, Map params, boolean isRealTime) {
        // The short form reports success with cost time and response code both -1 and no user
        // info.
        return reportEvent(eventCode, true, -1, -1, params, null, isRealTime);
    }

    //通过灯塔上报事件
    private boolean reportToBeacon(String eventCode, boolean result, long costTime, long responseCode, Map params, Map userInfo, boolean isRealTime) {
        // The dump runs only in debug mode and casts every key and value to String. Any exception
        // here is printed and does not stop the reports below.
        try {
            if (YsdkFramework.getInstance().isDebugMode()) {
                StringBuilder builder = new StringBuilder();
                builder.append("eventName:" + eventCode);
                builder.append(";elapse:" + costTime);
                if (params != null) {
                    Iterator iter = params.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        builder.append(";Key = " + key + ", Value = " + val);
                    }
                }
                Logger2.log("YSDK SModule", builder.toString());
                Logger2.log("YSDK SModule", "reportEvent: commonparams " + params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Two events are built from the same params. The first uses the original code. The second
        // uses a fixed second app key and a code with "YSDK_" and "ysdk" removed, so for example
        // "YSDK_Pay_Notify" becomes "Pay_Notify".
        BeaconEvent beaconEvent = BeaconEvent.builder()
                .withIsSucceed(result)
                .withCode(eventCode)
                .withType(EventType.REALTIME) // REALTIME为立即上报
                .withParams(params)
                .build();

        // 上报事件
        BeaconEvent beaconEvent2 = BeaconEvent.builder()
                .withIsSucceed(result)
                .withAppKey("YOUR_BEACON_APP_KEY")
                .withCode(eventCode.replace("YSDK_", "").replace("ysdk", ""))
                .withType(EventType.REALTIME) // REALTIME为立即上报
                .withParams(params)
                .build();

        // Only the first report's result decides the return value; the second report's result is
        // discarded.
        EventResult result2 = BeaconReport.getInstance().report(beaconEvent);
        BeaconReport.getInstance().report(beaconEvent2);
        return result2.isSuccess();
    }

    @Override
    public boolean reportEvent(String eventCode, boolean result, long costTime, long responseCode, Map params, Map userInfo, boolean isRealTime) {
        // Closed returns false. In the cloud environment an event is sent only when userInfo holds
        // the isCloudEnv key that EventReport's cloud helpers write; otherwise it is skipped.
        // Outside the cloud environment every event is sent.
        if (mIsBeaconModuleOpen) {
            if (FreeLoginUserManager.getInstance().isCloudEnv()) {
                if (userInfo != null && userInfo.containsKey("isCloudEnv")) {
                    return reportToBeacon(eventCode, result, costTime, responseCode, params, userInfo, isRealTime);
                } else {
                    if (YsdkFramework.getInstance().isDebugMode()) {
                        Logger2.d("YSDK SModule", "isCloudEnv and skip report " + eventCode);
                    }
                    // A skipped cloud event still returns true, so callers cannot tell it apart
                    // from a sent one.
                    return true;
                }
            } else {
                return reportToBeacon(eventCode, result, costTime, responseCode, params, userInfo, isRealTime);
            }
        } else {
            // [beacon shutdown log]
            Logger2.d("YSDK SModule", "beacon module is closed!");
            return false;
        }
    }

    @Override
    public String getModuleName() {
        return "";
    }

    //监听登陆，登陆成功设置beacon的userID
    private class UserLoginListener implements LoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Null notifications are ignored. Each non-null login sets the Beacon user id to the
            // open id while the module is open.
            if (null != ret) {
                if (mIsBeaconModuleOpen) {
                    UserAction.setUserID(ret.open_id);
                } else {
                    // [beacon shutdown log]
                    Logger2.d("YSDK SModule", "beacon module is closed!");
                }
            }
        }
    }}
