/*
 * Pulls remote SDK settings and reports the switch-request and switch-response events. Also
 * computes the MD5 of the native YSDK library. pullSettings builds a SettingsRequest for scene 0
 * (startup) or scene 1 (after login) and posts it through the request dispatcher. The request is
 * paired with a SettingsResponseHandler, which feeds a successful config into SwitchConfigLoader,
 * reports the outcome, and then reports the switch response with the new values. Scene 0
 * additionally runs a wake-up attempt built from switch config and stored counters. The
 * singleton's constructor registers a login listener that starts scene 1 pulls.
 */
package ysdk.internal.impl.core.module.cloud.settings;

import ysdk.internal.impl.core.lib.codec.CodecUtils;
import app.device.info.DeviceInfo;
import app.device.info.NetworkUtils;
import app.log.Logger2;
import app.packageinfo.PackageUtils;
import app.util.CommonUtils;
import app.util.PrefsUtils;
import app.util.StringUtils;
import app.update.conf.SettingsRequest;
import app.update.conf.UpdateConfRequest;
import app.update.conf.UpdateConfResponse;
import app.wakeup.WakeUpInfo;
import app.wakeup.WakeUpManager;
import app.wakeup.WakeUpParams;
import app.stat.EventReport;
import app.stat.ReportType;
import app.stat.StatApi;
import app.stat.StatManager;
import app.user.LoginListener;
import app.user.UserManager;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.config.SwitchConfigLoader;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSettingsFetcher {
    private volatile static CloudSettingsFetcher instance;

    public static CloudSettingsFetcher getInstance() {
        if (instance == null) {
            synchronized (CloudSettingsFetcher.class){
                if (instance == null) {
                    instance = new CloudSettingsFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once through getInstance. From then on every successful login triggers pullSettings(1).
     */
    private CloudSettingsFetcher() {
        UserManager.addInnerListener(new LoginStateListener());
    }

    /**
     * Gathers wake-up limits from the switch config and the last wake time and count from
     * preferences. It then hands them, with the package info of a fixed installed app, to
     * WakeUpManager, which decides whether to act.
     */
    private void pullAfterStart() {
        Logger2.info("YSDK Settings", "pullCloudSettingsAfterStart");
        // Only the exact value 1 enables wake-up. For example, 2 or the default 0 leaves it off.
        boolean wakeSwitchStatus = SwitchConfig.getInt("YSDK_WAKE_SWITCH", 0) == 1;
        int wakeMaxTimes = SwitchConfig.getInt("YSDK_WAKE_TIMES", 3);
        int retryTimesWhenFail = SwitchConfig.getInt("YSDK_WAKE_RETRY_TIMES", 3);
        // Long.MAX_VALUE is both the default string and the fallback argument of parseLongOr, so a
        // missing minimum version stays at Long.MAX_VALUE.
        String supportedYybVersion=SwitchConfig.getString("YSDK_WAKE_YYB_MIN_VER",Long.toString(Long.MAX_VALUE));
        long supportedYybVersionLong=CommonUtils.parseLongOr(supportedYybVersion,Long.MAX_VALUE);
        // The casts assume these preference keys hold a Long and an Integer, matching the types of
        // the defaults given.
        long timestamp = (Long)PrefsUtils.get("KEY_LAST_WAKE_TIME_STAMP", 0L);
        int alreadyWakedTimes = (Integer)PrefsUtils.get("KEY_LAST_WAKE_COUNT", 0);
        PackageInfo halfInfo = PackageUtils.getPackageInfoSafe(YsdkFramework.getInstance().getContext(), "com.tencent.android.qqdownloader");
        WakeUpInfo wi=new WakeUpInfo(timestamp,alreadyWakedTimes);
        WakeUpParams wakeUpParams = new WakeUpParams(wakeSwitchStatus, wakeMaxTimes, retryTimesWhenFail, supportedYybVersionLong, halfInfo, wi);
        WakeUpManager.getInstance().tryWakeUp(wakeUpParams);
    }

    /**
     * Keeps the request that produced the response, so its scene, platform and openId can be used
     * when the response arrives.
     */
    private class SettingsResponseHandler implements ResponseCallback<UpdateConfResponse> {
        private SettingsRequest request = null;

        public SettingsResponseHandler(SettingsRequest request) {
            this.request = request;
        }

        @Override
        public void onResponse(UpdateConfResponse response) {
            Logger2.info(response.toString());
            // A config is parsed only when the result code is 0 and the payload is non-empty. A
            // success with an empty sdkConf leaves the current switch config untouched.
            if (0 == response.resultCode && !StringUtils.isEmpty(response.sdkConf)) {
                Logger2.info("YSDK Settings", "parse config");
                // Login info is set before parsing, so the parse sees the platform and openId of
                // this request. Both are unset for scene 0 requests.
                SwitchConfigLoader.getInstance().setLoginInfo(this.request.platform, this.request.openId);
                SwitchConfigLoader.getInstance().parseConfig(response.sdkConf);

            }
            Map artibutes = new HashMap();
            artibutes.put("scene", String.valueOf(this.request.scene));
            UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
            // A flag of 0 marks a usable login record, whose platform and open_id are reported.
            // Otherwise the request's platform is used and the open id is left empty.
            if (0 == loginRecord.flag) {
                EventReport.reportPlatformUserEvent(
                        "YSDK_CLOUD",
                        response.eventCode,
                        response.eventMessage,
                        loginRecord.platform,
                        loginRecord.open_id, artibutes,
                        System.currentTimeMillis(), false
                );
            } else {

                EventReport.reportPlatformUserEvent(
                        "YSDK_CLOUD",
                        response.eventCode,
                        response.eventMessage,
                        request.platform,
                        "", artibutes,
                        System.currentTimeMillis(), false
                );
            }
            // Runs after parseConfig, so the icon switch value read by fillSwitchConfig already
            // reflects the config just received.
            handleSwitchResponse(response);
        }
    }

    /**
     * Adds the raw switch config string, plus an icon flag of "1" or "0" from YSDK_ICON_SWITCH, to
     * the given map. It does nothing when the string is empty.
     */
    private void fillSwitchConfig(Map map, String switchConfig) {
        if (TextUtils.isEmpty(switchConfig)) {
            return;
        }
        if (map == null) {
            map = new HashMap();
        }
        try {
            Logger2.info("YSDK Settings", "configInfo = " + switchConfig);
            map.put("switch_status", switchConfig);
            // The flag defaults to false, giving "0" when the config has no YSDK_ICON_SWITCH
            // entry.
            map.put("icon_switch_status", SwitchConfig.getBoolean("YSDK_ICON_SWITCH", false) ? "1" : "0");
        } catch (Exception e) {
            Logger2.error("YSDK Settings", e.getLocalizedMessage());
        }
    }

    /**
     * Reports that a switch pull was sent, using a copy of the current login record for platform
     * and open id.
     */
    private void requestSwitchStatus() {
        UserLoginRet loginRecord = new UserLoginRet();
        UserManager.getInstance().copyLoginRecord(loginRecord);
        EventReport.reportPlatformTargetEvent(
                "YSDK_Switch_Request",
                0,
                "pull switch request",
                loginRecord.platform,
                loginRecord.open_id, null,
                System.currentTimeMillis(), true, ReportType.Default, ""
        );
    }

    /**
     * Reports one of three outcomes under YSDK_Switch_Receive. A null response gives status -1 and
     * an error code. A result code of 0 gives status 0 plus the switch values. Any other code
     * gives status equal to that code with event code -1; for example, resultCode 2 reports
     * request_status "2".
     */
    private void handleSwitchResponse(UpdateConfResponse response) {
        UserLoginRet loginRecord = new UserLoginRet();
        UserManager.getInstance().copyLoginRecord(loginRecord);
        Map parameters = new HashMap();
        if (response == null) {
            parameters.put("request_status", String.valueOf(-1));
            parameters.put("error_code", String.valueOf(StatApi.ErrorCode.PULL_CONFIG_RESPONSE_NULL.getCode()));
            EventReport.reportPlatformTargetEvent(
                    "YSDK_Switch_Receive",
                    -1,
                    "pull switch response",
                    loginRecord.platform,
                    loginRecord.open_id, parameters,
                    System.currentTimeMillis(), true, ReportType.Default, ""
            );
            return;
        }
        if (0 == response.resultCode) {
            parameters.put("request_status", String.valueOf(0));
            fillSwitchConfig(parameters, response.sdkConf);
            EventReport.reportPlatformTargetEvent(
                    "YSDK_Switch_Receive",
                    0,
                    "pull switch response succ",
                    loginRecord.platform,
                    loginRecord.open_id, parameters,
                    System.currentTimeMillis(), true, ReportType.Default, ""
            );
        } else {
            parameters.put("request_status", String.valueOf(response.resultCode));
            EventReport.reportPlatformTargetEvent(
                    "YSDK_Switch_Receive",
                    -1,
                    "pull switch response fail",
                    loginRecord.platform,
                    loginRecord.open_id, parameters,
                    System.currentTimeMillis(), true, ReportType.Default, ""
            );
        }
    }

    /**
     * Splits java.library.path on ':' and makes every entry end in '/', so a file name can be
     * appended directly. For example, "/system/lib:/vendor/lib/" becomes "/system/lib/" and
     * "/vendor/lib/". It returns null when the property is not set.
     */
    private static String[] findLibraryPaths() {
        String rawPath = System.getProperty("java.library.path");
        if (rawPath == null) return null;
        String[] result = rawPath.split(":");
        for (int i=0; i<result.length; ++i) {
            if (!result[i].endsWith("/")) {
                result[i] += "/";
            }
        }
        return result;
    }

    /**
     * Filled when the instance is created, so the library path is read only once for the
     * singleton.
     */
    private final String[] configDirs = findLibraryPaths();



    /**
     * 拉取服务器配置
     *
     * @param source：拉取的场景
     */
    public void pullSettings(int source) {
        Logger2.info("YSDK Settings", "pullCloudSettings：" + source);
        SettingsRequest request = new SettingsRequest();
        request.qqAppId = YsdkFramework.getInstance().getQqAppId();
        // Source values other than 0 and 1 match no case, and nothing is sent.
        switch (source) {
            // 启动时拉取
            case 0:
                request.scene = 0;
                // Scene 0 sends device, OS, network and version details along with the library
                // MD5. That hash is computed synchronously on the caller's thread.
                request.soMd5 = getSoLibMd5();
                request.serverHost = YsdkFramework.getInstance().getChannelId();
                request.deviceModel = DeviceInfo.getDeviceModel();
                String qimei = StatManager.getQimei();
                String qimei36 = DeviceInfo.getQimei36();
                request.sdkType = String.valueOf(DeviceInfo.getSdkType());
                request.osVersion = DeviceInfo.getOsVersion();
                request.ysdkVersion = YsdkFramework.getInstance().getVersion();
                request.configValue = YsdkFramework.getInstance().getVersionName();
                request.switchState = YsdkFramework.getInstance().getVersionCode();
                request.networkType = NetworkUtils.getNetworkTypeName(YsdkFramework.getInstance().getContext());
                SettingsResponseHandler handler = new SettingsResponseHandler(request);
                UpdateConfRequest updateRequest = new UpdateConfRequest(request, handler);
                RequestDispatcher.getInstance().postRequest(updateRequest);
                // The wake-up attempt and the switch-request event both follow the posted request
                // without waiting for its response.
                pullAfterStart();

                requestSwitchStatus();

                break;
            // 登录后拉取
            case 1:
                request.scene = 1;
                UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
                // A scene 1 request is sent only when the login record's flag is 0. It carries
                // openId, platform and registration channel instead of device details.
                if (0 == loginRecord.flag) {
                    request.openId = loginRecord.open_id;
                    request.platform = loginRecord.platform;
                    request.regChannel = loginRecord.getRegChannel();
                    handler = new SettingsResponseHandler(request);
                    updateRequest = new UpdateConfRequest(request, handler);
                    RequestDispatcher.getInstance().postRequest(updateRequest);
                    requestSwitchStatus();
                }
                break;
        }

    }

    /**
     * Tries three places in order: the app's nativeLibraryDir, then the activity class loader's
     * findLibrary, then each java.library.path directory. It returns the MD5 of the first existing
     * file, or an empty string if none exists.
     */
    public String getSoLibMd5() {
        Logger2.info("YSDK Settings", "getSoMd5");
        String oriLibSoPath = "";
        try {
            // nativeLibraryDir exists on Android only from API level 9, which is why this branch
            // needs SDK_INT above 8.
            if (Build.VERSION.SDK_INT > 8) {
                oriLibSoPath = YsdkFramework.getInstance().getContext()
                        .getApplicationInfo().nativeLibraryDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String yoursoPath = "";
        // With a nativeLibraryDir such as "/data/app/x/lib/arm", the else branch builds
        // "/data/app/x/lib/arm/libYSDK.so". Without one, the activity's class loader is asked to
        // resolve "YSDK".
        if (oriLibSoPath == null || oriLibSoPath.equals("")) {
            PathClassLoader pathClassLoader = (PathClassLoader) (YsdkFramework
                    .getInstance().getActivity().getClassLoader());
            yoursoPath = pathClassLoader.findLibrary("YSDK");
        } else {
            yoursoPath = oriLibSoPath + "/" + System.mapLibraryName("YSDK");
        }
        File file = new File(yoursoPath);
        Logger2.info("YSDK Settings", file.exists());
        // The directory scan stops at the first directory that contains the mapped library name
        // and uses that file.
        if (!file.exists()) {
            // 在 java.library.path 的各目录中查找
            String libName = System.mapLibraryName("YSDK");
            Logger2.info("YSDK Settings", libName.toString());
            List ysdkLoacl = new ArrayList();
            String[] dirs = this.configDirs;
            int dirCount = dirs.length;

            for (int i = 0; i < dirCount; ++i) {
                String dir = dirs[i];
                String fileName;
                ysdkLoacl.add(fileName = dir + libName);
                if (new File(fileName).exists()) {
                    file = new File(fileName);
                    break;
                }
            }
        }
        Logger2.info("YSDK Settings", file.toString());

        // Only an existing file is hashed, so a library found nowhere gives "" instead of an
        // error.
        String md5Value = file.exists() ? CodecUtils.fileMd5(file) : "";
        Logger2.info("YSDK Settings", md5Value);
        return md5Value;
    }

    private class LoginStateListener implements LoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            // Same success test as the loader's listener: ret 0 and flag 0 start a scene 1 pull.
            if (0 == userLoginRet.ret && 0 == userLoginRet.flag) {
                pullSettings(1);
            }
        }
    }
}
