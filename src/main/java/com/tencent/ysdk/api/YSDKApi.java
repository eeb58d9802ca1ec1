package com.tencent.ysdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.wx.qrcode.WxQrCodeLogin;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.launchgift.ILaunchGiftApi;
import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.stat.IDelayReportApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.framework.YSDKInnerApi;

import java.util.HashMap;
import java.util.Map;

/**
 * YSDK 对外接口
 */
public final class YSDKApi {

    /** Called by the plugin host with the Application and the loaded plugin's info. */
    public static void init(Application application, LoadedPluginInfo pluginInfo) {
        YSDKInnerApi.init(application, pluginInfo);
    }

    public static void init() {
        YSDKInnerApi.init();
    }

    public static void init(boolean autoLoginByYSDK) {
        YSDKInnerApi.init(autoLoginByYSDK);
    }

    public static void onCreate(Activity activity) {
        YSDKInnerApi.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        YSDKInnerApi.onResume(activity);
    }

    public static void onPause(Activity activity) {
        YSDKInnerApi.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        YSDKInnerApi.onDestroy(activity);
    }

    public static void handleIntent(Intent intent) {
        YSDKInnerApi.handleIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent date) {
        YSDKInnerApi.onActivityResult(requestCode, resultCode, date);
    }

    public static String getVersion() {
        return YSDKInnerApi.getVersion();
    }

    public static String getChannelId() {
        return YSDKInnerApi.getChannelId();
    }

    public static String getRegisterChannelId() {
        return YSDKInnerApi.getRegisterChannelId();
    }

    public static String getQImei() {
        return YSDKInnerApi.getQImei();
    }

    public static String getQImei36() {
        return YSDKInnerApi.getQImei36();
    }

    /** Fills ret with the login record and returns its platform. */
    public static int getLoginRecord(UserLoginRet ret) {
        return YSDKInnerApi.getLoginRecord(ret);
    }

    public static void autoLogin() {
        YSDKInnerApi.autoLogin();
    }

    public static void logout() {
        YSDKInnerApi.logout();
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, PayListener listener) {
        YSDKInnerApi.recharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
    }

    /** Buys goods ordered on the game's server (goodsTokenUrl); the amount cannot be changed. */
    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] resData, String ysdkExt,
                                PayListener listener) {
        YSDKInnerApi.buyGoods(zoneId, goodsTokenUrl, false, resData, ysdkExt, listener);
    }

    /** Buys goods ordered by the SDK, signed with the pay app key. */
    public static void buyGoods(boolean isCanChange, String zoneId, PayItem payItem, String appKey,
                                byte[] resData, String metaData, String ysdkExt, PayListener listener) {
        YSDKInnerApi.buyGoods(zoneId, payItem, appKey, resData, isCanChange, metaData, ysdkExt, listener);
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return YSDKInnerApi.isPlatformInstalled(platform);
    }

    public static String getPlatformAppVersion(ePlatform platform) {
        return YSDKInnerApi.getPlatformAppVersion(platform);
    }

    public static void setUserListener(UserListener listener) {
        YSDKInnerApi.setUserListener(listener);
    }

    public static void login(ePlatform platform) {
        YSDKInnerApi.login(platform);
    }

    public static UserLoginRet getLoginRecord() {
        return YSDKInnerApi.getLoginRecord();
    }

    public static String getPfKey() {
        return YSDKInnerApi.getPfKey();
    }

    @Deprecated
    public static int getLoginRecordWithAutoLogin(UserLoginRet objectbyref) {
        return YSDKInnerApi.getLoginRecordWithAutoLogin(objectbyref);
    }

    public static String getPf() {
        return YSDKInnerApi.getPf();
    }

    public static boolean switchUser(boolean clean) {
        return YSDKInnerApi.switchUser(clean);
    }

    public static void queryUserInfo(ePlatform platform) {
        YSDKInnerApi.queryUserInfo(platform);
    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        YSDKInnerApi.queryUserInfo(platform, listener);
    }

    public static void reportEvent(String event, HashMap params, boolean bReal) {
        YSDKInnerApi.reportEvent(event, params, bReal);
    }

    public static void setBuglyListener(BuglyListener listener) {
        YSDKInnerApi.setBuglyListener(listener);
    }

    public static void buyGoods(String zoneId, String saveRefId, boolean isCanChange, byte[] resData,
                                String offerId, PayListener listener) {
        YSDKInnerApi.buyGoods(zoneId, saveRefId, isCanChange, resData, offerId, listener);
    }

    public static void buyGoods(String productName, PayItem fee, String origPrice, byte[] customArgs,
                                boolean vipDiscount, String customId, String custom2Args, PayListener listener) {
        YSDKInnerApi.buyGoods(productName, fee, origPrice, customArgs, vipDiscount, customId, custom2Args, listener);
    }

    public static void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        YSDKInnerApi.buyGoods(para, listener);
    }

    public static String getPayProductId(boolean isCanChange, PayItem payItem, String zoneID, String poolName) {
        return YSDKInnerApi.getPayProductId(isCanChange, payItem, zoneID, poolName);
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        YSDKInnerApi.setScreenCapturer(capturer);
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        YSDKInnerApi.setAntiAddictListener(listener);
    }

    public static void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        YSDKInnerApi.setRegisterWindowCloseListener(listener);
    }

    public static boolean setAntiAddictGameStart() {
        return YSDKInnerApi.setAntiAddictGameStart();
    }

    public static boolean setAntiAddictGameEnd() {
        return YSDKInnerApi.setAntiAddictGameEnd();
    }

    public static void reportAntiAddictExecute(AntiAddictRet msg, long communicaKey) {
        YSDKInnerApi.reportAntiAddictExecute(msg, communicaKey);
    }

    public static void setAntiAddictLogEnable(boolean isEventDebug) {
        YSDKInnerApi.setAntiAddictLogEnable(isEventDebug);
    }

    public static boolean isVisitorState() {
        return YSDKInnerApi.isVisitorState();
    }

    public static void reportGameRoleInfo(String roleId, String roleName, String severId, String serverName,
                                          long create_time, long last_login_time, long account_balance,
                                          HashMap customInfo) {
        YSDKInnerApi.reportGameRoleInfo(roleId, roleName, severId, serverName, create_time, last_login_time,
                account_balance, customInfo);
    }

    public static void queryCertification(QueryCertificationCallback callback) {
        YSDKInnerApi.queryCertification(callback);
    }

    public static void setMainActivity(String className) {
        YSDKInnerApi.setMainActivity(className);
    }

    public static void setNotchSupport(boolean support) {
        YSDKInnerApi.setNotchSupport(support);
    }

    public static void setSensitivePermissionSwitchStatus(boolean enable) {
        YSDKInnerApi.setSensitivePermissionSwitchStatus(enable);
    }

    public static void showDebugIcon(Activity activity) {
        YSDKInnerApi.showDebugIcon(activity);
    }

    public static void sendConfigRequest() {
        YSDKInnerApi.sendConfigRequest();
    }

    public static WxQrCodeLogin getQRPresenter(Activity activity) {
        return YSDKInnerApi.getQRPresenter(activity);
    }

    public static boolean isCloudEnv() {
        return YSDKInnerApi.isCloudEnv();
    }

    public static IShareApi getShareApiInstance() {
        return YSDKInnerApi.getShareApiInstance();
    }

    public static ILaunchGiftApi getTorvaTecApiInstance() {
        return YSDKInnerApi.getTorvaTecApiInstance();
    }

    public static IImmersiveIconApi getBelveNixApiInstance() {
        return YSDKInnerApi.getBelveNixApiInstance();
    }

    public static IIconApi getIconApiInstance() {
        return YSDKInnerApi.getIconApiInstance();
    }

    public static IFreeLoginUserApi getFreeLoginUserApiInstance() {
        return YSDKInnerApi.getFreeLoginUserApiInstance();
    }

    public static ICloudSettingApi getCloudSettingApiInstance() {
        return YSDKInnerApi.getCloudSettingApiInstance();
    }

    public static IDelayReportApi getDelayReportApiInstance() {
        return YSDKInnerApi.getDelayReportApiInstance();
    }

    public static IMsgBoxApi getMsgBoxApiInstance() {
        return YSDKInnerApi.getMsgBoxApiInstance();
    }

    public static IPluginDownloadApi getPluginDownloadApi() {
        return YSDKInnerApi.getPluginDownloadApi();
    }

    public static boolean isDebugVersion() {
        return YSDKInnerApi.isDebugVersion();
    }

    public static Map pipeEventDispatchEvent(int actionCmd, Map data) {
        return YSDKInnerApi.pipeEventDispatchEvent(actionCmd, data);
    }

    public static boolean isExternalStorageAvailable(Context context) {
        return YSDKInnerApi.isExternalStorageAvailable(context);
    }

    public static void reportStatError(Map map, Throwable throwable) {
        YSDKInnerApi.reportStatError(map, throwable);
    }

    public static void reportApiEventWithDeviceInfo(String eventName, int code, String msg, Map customParams) {
        YSDKInnerApi.reportApiEventWithDeviceInfo(eventName, code, msg, customParams);
    }

    public static String getDeviceModel() {
        return YSDKInnerApi.getDeviceModel();
    }
}
