/*
 * Static entry points of the SDK that game code calls. Each one logs, and most then pass the call
 * on unchanged to a singleton: YsdkFramework for startup, lifecycle and settings, UserManager for
 * login state, PayManager for payments, ZenvaRioManager for anti-addiction, and other managers
 * handed out by the get...Instance methods. Many methods first pass their own name to
 * UserTips.logInitRequired. From setScreenCapturer onward, most wrappers catch every Exception and
 * return false, an empty string or null, so a caller cannot tell a failure from a real negative
 * answer. The class keeps no state of its own; all state lives in the singletons it reaches.
 */
package com.tencent.ysdk.shell.framework;

import app.device.info.DeviceInfo;
import app.sdk.plugin.impl.base.util.StorageUtil;
import app.zenvario.ZenvaRioManager;
import app.bugly.BuglyApi;
import ysdk.internal.impl.core.module.cloud.CloudSettingsManager;
import ysdk.debug.DebugManager;
import app.icon.IconManager;
import app.icon2.IconWindowManager;
import app.belvenix.BelveNixManager;
import torvatec.TorvaTecManager;
import app.sdk.plugin.core.module.msgbox.MsgBoxManager;
import app.pay.PayManager;
import app.sdk.plugin.impl.module.pipe.event.PipeEventDispatcher;
import app.share.ShareApiImpl;
import app.stat.EventReport;
import app.stat.ReportType;
import app.stat.StatManager;
import ysdk.report.delay.DelayReporter;
import app.user.UserManager;
import app.login.freelogin.FreeLoginUserManager;
import app.wx.qrcode.WxQrCodeLogin;
import com.tencent.ysdk.shell.framework.plugin.PluginDownloadApiImpl;
import com.tencent.ysdk.shell.framework.tips.UserTips;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.IPluginDownloadApi;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import app.log.Logger2;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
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
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.stat.IDelayReportApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * YSDK 对外接口的内部实现
 */
public final class YSDKInnerApi {

    /**
     * Hands the Application and the loaded plugin description to the YsdkFramework singleton. It
     * logs through android.util.Log instead of Logger2, and it does not call startSdk, which in
     * this class only init(boolean) calls.
     */
    public static void init(final Application application, final LoadedPluginInfo pluginInfo) {
        Log.d("YSDK", "init: ");
        YsdkFramework.getInstance().init(application, pluginInfo);
        return;
    }

    /**
     * 初始化方法
     */
    public static void init() {

        Logger2.d("YSDK", "init");
        // The no-argument form always turns automatic login on; init() behaves exactly like
        // init(true).
        init(true);
        return;
    }

    /**
     * 初始化方法, 可以设置是否在 YSDK 初始化后自动登录。
     */
    public static void init(final boolean autoLoginByYSDK) {

        Logger2.d("YSDK", "init autoLoginByYSDK " + autoLoginByYSDK);
        // Passing false only adds an error log saying that autoLogin() must then be called by
        // hand; startSdk still runs, with the flag false.
        if (!autoLoginByYSDK) {
            Logger2.e("YSDK", "调用了YSDKApi.init(false)将关闭ysdk的自动登录能力，开发者需要手动调用YSDKApi.autoLogin()进行自动登录，"
                    + "避免因为登录态过期导致支付失败等问题");
        }
        YsdkFramework.getInstance().startSdk(autoLoginByYSDK);
        return;
    }

    /**
     * 生命周期方法-onCreate
     */
    public static void onCreate(final Activity activity) {

        // Each lifecycle method passes the same Activity to the matching YsdkFramework method and
        // does nothing else, so the game has to call them from its own Activity callbacks for the
        // framework to see them.
        Logger2.d("YSDK", "onCreate");
        YsdkFramework.getInstance().onCreate(activity);
        return;
    }

    /**
     * 生命周期方法-onResume
     */
    public static void onResume(final Activity activity) {

        Logger2.d("YSDK", "onResume");
        YsdkFramework.getInstance().onResume(activity);
        return;
    }

    /**
     * 生命周期方法-onPause
     */
    public static void onPause(final Activity activity) {

        Logger2.d("YSDK", "onPause");
        YsdkFramework.getInstance().onPause(activity);
        return;
    }

    /**
     * 生命周期方法-onDestroy
     */
    public static void onDestroy(final Activity activity) {

        Logger2.d("YSDK", "onDestroy");
        YsdkFramework.getInstance().onDestroy(activity);
        return;
    }

    /**
     * 处理外部传入的 intent
     */
    public static void handleIntent(final Intent intent) {

        // The Intent goes only to YsdkFramework, whereas onActivityResult below also reaches
        // UserManager and ShareApi.
        Logger2.d("YSDK", "handleIntent");
        YsdkFramework.getInstance().handleIntent(intent);
        return;
    }

    /**
     * 生命周期方法-onActivityResult
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent date) {

        Logger2.d("YSDK", "onActivityResult");
        // This logs only whether the Intent is null, not its contents; true in the message means
        // no data came back.
        Logger2.d(" YSDK_LOGIN_QQ", "onActivityResult , requestCode " + requestCode + " , resultCode "
                + resultCode + " , " + (date == null));
        // The result fans out in a fixed order: the framework, then UserManager, then ShareApi.
        // Nothing is caught here, so an exception from an earlier receiver keeps the later ones
        // from seeing the result.
        YsdkFramework.getInstance().onActivityResult(requestCode, resultCode, date);
        UserManager.getInstance().onActivityResult(requestCode, resultCode, date);
        ShareApi.getInstance().onActivityResult(requestCode, resultCode, date);
    }

    /**
     * 返回YSDK框架版本
     */
    public static String getVersion() {

        Logger2.d("YSDK", "getVersion");
        // The version, and the channel id below, both come from YsdkFramework with no init check
        // and no catch.
        return YsdkFramework.getInstance().getVersion();
    }

    /**
     * 获取渠道号
     */
    public static String getChannelId() {

        Logger2.d("YSDK", "getChannelId");
        return YsdkFramework.getInstance().getChannelId();
    }

    /**
     * 此接口查询游戏注册账号所用渠道号
     */
    public static String getRegisterChannelId() {

        Logger2.d("YSDK", "getRegisterChannelId");
        // This comes from UserManager, whereas getChannelId above asks YsdkFramework.
        return UserManager.getInstance().getRegisterChannelId();
    }

    /**
     * 检查手Q或微信是否安装
     */
    public static boolean isPlatformInstalled(final ePlatform platform) {

        Logger2.d("YSDK", "isPlatformInstalled");
        // YsdkFramework answers this; there is no catch, so its exceptions reach the caller.
        return YsdkFramework.getInstance().isPlatformInstalled(platform);
    }

    /**
     * 查询手Q或微信客户端应用程序的版本
     *
     * @return 返回手Q或微信客户端应用程序的版本
     */
    public static String getPlatformAppVersion(final ePlatform platform) {

        Logger2.d("YSDK", "getPlatformAppVersion");
        // This maps to YsdkFramework.getPlatformVersion, which decides what string comes back.
        return YsdkFramework.getInstance().getPlatformVersion(platform);
    }

    /**
     * 设置用户回调，包括登录/注销结果的回调
     */
    public static void setUserListener(final UserListener listener) {

        Logger2.d("YSDK", "setUserListener");
        UserManager.getInstance().setUserListener(listener);
    }

    /**
     * 登录接口
     */
    public static void login(final ePlatform platform) {

        Logger2.d("YSDK", "login");
        UserTips.logInitRequired("login");
        // platform must not be null, because its name() is read here; a null would throw before
        // UserManager.login is reached.
        Logger2.d("YSDK_LOGIN_CORE", "login " + platform.name());
        UserManager.getInstance().login(platform);
    }

    /**
     * 自动登录
     */
    public static void autoLogin() {

        // Restores the saved login through UserManager.localLogin; unlike login, it writes no
        // Logger2 line first.
        UserTips.logInitRequired("autoLogin");
        UserManager.getInstance().localLogin();
    }

    /**
     * 登出
     */
    public static void logout() {

        Logger2.d("YSDK", "logout");
        UserTips.logInitRequired("logout");
        // Logout runs in this order: report the event with the current time as a Click, end the
        // anti-addiction session, clear cached avatars, log out in UserManager, then turn off
        // ZenvaRioManager test mode.
        EventReport.reportTargetEvent("YSDK_User_Logout", 0,
                "logout", null, System.currentTimeMillis(), true, ReportType.Click, "");
        // The boolean result is ignored, and the wrapper swallows its own exceptions, so a failure
        // there never stops the rest of logout.
        setAntiAddictGameEnd();
        AvatarCache.getInstance().clear();
        UserManager.getInstance().logout();
        ZenvaRioManager.getInstance().setTestMode(false);
    }

    /**
     * 将内存中保存的登录记录复制到参数中
     *
     * @param objectbyref 用于接收登录记录
     */
    public static int getLoginRecord(final UserLoginRet objectbyref) {

        Logger2.d("YSDK", "getLoginRecord");
        UserTips.logInitRequired("getLoginRecord");
        // Fills the caller's object in place and returns whatever code UserManager.copyLoginRecord
        // gives.
        return UserManager.getInstance().copyLoginRecord(objectbyref);
    }

    /**
     * 返回内存中保存的登录记录
     */
    public static UserLoginRet getLoginRecord() {

        Logger2.d("YSDK", "getLoginRecord");
        UserTips.logInitRequired("getLoginRecord");
        return UserManager.getInstance().getLoginRecord();
    }

    /**
     * 此方法用于拿登录返回的 pfKey
     */
    public static String getPfKey() {

        Logger2.d("YSDK", "getPfKey");
        UserTips.logInitRequired("getPfKey");
        // Reads pf_key from the same record that getLoginRecord() returns, so it reflects the
        // in-memory login at call time; getPf below does the same for pf.
        return UserManager.getInstance().getLoginRecord().pf_key;
    }

    /**
     * 带自动登录功能的获取登录态的方法，已废弃
     */
    @Deprecated
    public static int getLoginRecordWithAutoLogin(final UserLoginRet objectbyref) {

        Logger2.d("YSDK_LOGIN", "getLoginRecordWithAutoLogin");
        // Never logs in: each call writes ret 7001 and the deprecation message into objectbyref
        // and returns 7001, so objectbyref must be non-null.
        objectbyref.ret = 7001;
        objectbyref.msg = "此方法已废弃;云游戏的自动登录能力已经整合到YSDKApi.autoLogin()中";
        return 7001;
    }

    /**
     * 此方法用于拿登录返回的 pf
     */
    public static String getPf() {

        Logger2.d("YSDK", "getPf");
        UserTips.logInitRequired("getPf");
        return UserManager.getInstance().getLoginRecord().pf;
    }

    /**
     * 切换用户
     */
    public static boolean switchUser(final boolean clean) {

        Logger2.d("YSDK", "switchUser");
        UserTips.logInitRequired("switchUser");
        // The clean flag and the boolean result both pass through UserManager.switchUser
        // unchanged.
        return UserManager.getInstance().switchUser(clean);
    }

    /**
     * 查询用户信息接口
     */
    public static void queryUserInfo(final ePlatform platform) {

        Logger2.d("YSDK", "queryUserInfo");
        UserTips.logInitRequired("queryUserInfo");
        // Same as the two-argument overload with a null listener.
        UserManager.getInstance().queryUserInfo(platform, null);
    }

    public static void queryUserInfo(final ePlatform platform,
                                     final UserRelationListener listener) {

        Logger2.d("YSDK", "queryUserInfo");
        UserTips.logInitRequired("queryUserInfo");
        UserManager.getInstance().queryUserInfo(platform, listener);
    }

    /**
     * 数据上报
     */
    public static void reportEvent(final String event, final HashMap params, final boolean bReal) {

        Logger2.d("YSDK", "reportEvent");
        // There is no logInitRequired check here; the event, params and bReal go unchanged to
        // StatManager.reportData.
        StatManager.getInstance().reportData(event, params, bReal);
    }

    /**
     * Bugly 上报监听
     */
    public static void setBuglyListener(final BuglyListener listener) {

        Logger2.d("YSDK", "setBuglyListener");
        BuglyApi.getInstance().setListener(listener);
    }

    //region 支付

    /**
     * 充值接口
     */
    public static void recharge(final String zoneId,
                                final String saveValue,
                                final boolean isCanChange,
                                final byte[] resData,
                                final String offerId,
                                final PayListener listener) {

        Logger2.d("YSDK", "recharge");
        UserTips.logInitRequired("recharge");
        // recharge and the three buyGoods overloads each go to a different PayManager method:
        // recharge, buyGoodsSimple, buyGoods and buyGoodsPara. None of them catches, so payment
        // errors reach the caller.
        PayManager.getInstance().recharge(zoneId, saveValue, isCanChange, resData, offerId, listener);
    }

    /**
     * 道具购买
     */
    public static void buyGoods(final String zoneId,
                                final String saveRefId,
                                final boolean isCanChange,
                                final byte[] resData,
                                final String offerId,
                                final PayListener listener) {

        Logger2.d("YSDK", "buyGoods");
        UserTips.logInitRequired("buyGoods");
        PayManager.getInstance().buyGoodsSimple(zoneId, saveRefId, isCanChange, resData, offerId, listener);
    }

    /**
     * 道具购买
     */
    public static void buyGoods(final String productName,
                                final PayItem fee,
                                final String origPrice,
                                final byte[] customArgs,
                                final boolean vipDiscount,
                                final String customId,
                                final String custom2Args,
                                final PayListener listener) {

        Logger2.d("YSDK", "buyGoods");
        UserTips.logInitRequired("buyGoods");
        PayManager.getInstance().buyGoods(productName, fee, origPrice, customArgs, vipDiscount,
                customId, custom2Args, listener);
    }

    public static void buyGoods(final PayBuyGoodsPara para, final PayListener listener) {

        Logger2.d("YSDK", "buyGoods");
        UserTips.logInitRequired("buyGoods");
        PayManager.getInstance().buyGoodsPara(para, listener);
    }

    /**
     * 用于代币区和虚拟区获取不同的虚拟支付id
     *
     * @param isCanChange 代币区是 true,虚拟区是false
     * @param payItem     道具信息
     * @param zoneID      区服id
     * @param poolName    代币池
     * @return ysdk的虚拟支付id
     */
    public static String getPayProductId(final boolean isCanChange,
                                         final PayItem payItem,
                                         final String zoneID,
                                         final String poolName) {

        Logger2.d("YSDK", "getPayProductId");
        UserTips.logInitRequired("getPayProductId");
        // The id comes straight from PayManager; no fallback is applied when it fails.
        return PayManager.getInstance().getPayProductId(isCanChange, payItem, zoneID, poolName);
    }

    //endregion

    /**
     * 设置分享截图器
     */
    public static void setScreenCapturer(final IScreenImageCapturer capturer) {

        Logger2.d("YSDK", "setScreenCapturer");
        // Any exception from ShareApi is printed and dropped, so the capturer can stay unset
        // without the caller knowing.
        try {
            ShareApi.getInstance().setScreenCapturer(capturer);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
    }

    //region 防沉迷相关api
    // 实名制监听
    public static void setAntiAddictListener(final AntiAddictListener listener) {

        Logger2.d("YSDK", "setAntiAddictListener");
        UserTips.logInitRequired("setAntiAddictListener");
        // Every wrapper in this anti-addiction region catches each Exception and prints it; the
        // boolean queries then return false.
        try {
            ZenvaRioManager.getInstance().setAntiAddictListener(listener);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
    }

    /**
     * 设置实名关闭回调
     */
    public static void setRegisterWindowCloseListener(final AntiRegisterWindowCloseListener listener) {

        Logger2.d("YSDK", "setRegisterWindowCloseListener");
        UserTips.logInitRequired("setRegisterWindowCloseListener");
        try {
            ZenvaRioManager.getInstance().setRegisterWindowCloseListener(listener);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
    }

    /**
     * 游戏开始，进行防沉迷检测
     */
    public static boolean setAntiAddictGameStart() {

        Logger2.d("YSDK", "setAntiAddictGameStart");
        UserTips.logInitRequired("setAntiAddictGameStart");
        try {
            // true means ZenvaRioManager wants its dialog shown; false covers both no dialog and a
            // failure in the call.
            return ZenvaRioManager.getInstance().shouldShowDialog();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 游戏结束
     */
    public static boolean setAntiAddictGameEnd() {

        Logger2.d("YSDK", "setAntiAddictGameEnd");
        UserTips.logInitRequired("setAntiAddictGameEnd");
        try {
            // Returns ZenvaRioManager.isRestricted(); logout above also calls this and discards
            // the answer.
            return ZenvaRioManager.getInstance().isRestricted();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 上报防沉迷指令的执行
     */
    public static void reportAntiAddictExecute(final AntiAddictRet msg, final long communicaKey) {

        Logger2.d("YSDK", "reportAntiAddictExecute");
        UserTips.logInitRequired("reportAntiAddictExecute");
        try {
            // msg and communicaKey pass unchanged to ZenvaRioManager.handleResult.
            ZenvaRioManager.getInstance().handleResult(msg, communicaKey);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
    }

    /**
     * 设置防沉迷日志开关
     */
    public static void setAntiAddictLogEnable(final boolean isEventDebug) {

        Logger2.d("YSDK", "setAntiAddictLogEnable");
        try {
            // Unlike its neighbours, this setter skips the logInitRequired check.
            ZenvaRioManager.getInstance().setEnabled(isEventDebug);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
    }

    /**
     * 是否为游客状态
     */
    public static boolean isVisitorState() {

        Logger2.d("YSDK", "isVisitorState");
        UserTips.logInitRequired("isVisitorState");
        try {
            // ZenvaRioManager.isTimeLimited() answers this; an exception reads as not a visitor.
            return ZenvaRioManager.getInstance().isTimeLimited();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return false;
    }

    //endregion

    /**
     * 玩家角色信息上报
     *
     * @param roleId     角色ID
     * @param roleName   角色名称
     * @param severId    服务器ID
     * @param serverName 服务器名称
     */
    public static void reportGameRoleInfo(final String roleId,
                                          final String roleName,
                                          final String severId,
                                          final String serverName,
                                          final long create_time,
                                          final long last_login_time,
                                          final long account_balance,
                                          final HashMap customInfo) {

        Logger2.d("YSDK", "reportGameRoleInfo");
        UserTips.logInitRequired("reportGameRoleInfo");
        try {
            // The argument order changes here: UserManager.reportRoleInfo takes the server id and
            // name first, then the role id and name, then the three longs and customInfo.
            UserManager.reportRoleInfo(severId, serverName, roleId, roleName, create_time, last_login_time,
                    account_balance, customInfo);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
    }

    /**
     * 获取 qimei
     */
    public static String getQImei() {

        Logger2.d("YSDK", "getQImei");
        UserTips.logInitRequired("getQImei");
        try {
            // A failure returns an empty string without printing anything, unlike the wrappers
            // that print the stack trace; getQImei36 behaves the same way.
            return DeviceInfo.getQimei16();
        } catch (Exception e) {
            // 故意捕获所有异常
        }

        return "";
    }

    /**
     * 获取 qimei36
     */
    public static String getQImei36() {

        Logger2.d("YSDK", "getQImei36");
        UserTips.logInitRequired("getQImei36");
        try {
            return DeviceInfo.getQimei36();
        } catch (Exception e) {
            // 故意捕获所有异常
        }

        return "";
    }

    /**
     * 在线查询实名认证信息
     *
     * @param callback 回调方法，用户返回查询结果。
     */
    public static void queryCertification(final QueryCertificationCallback callback) {

        Logger2.d("YSDK", "queryCertification");
        UserTips.logInitRequired("queryCertification");
        try {
            // On any exception the callback receives CertificationRect(-1, "query certification
            // fail") instead of nothing, so callback must be non-null or the catch block itself
            // throws.
            ZenvaRioManager.getInstance().queryCertification(callback);
        } catch (Exception e) {
            // 故意捕获所有异常
            callback.onQueryCertification(new CertificationRect(-1, "query certification fail"));
        }
    }

    /**
     * 设置开发者游戏主Activity
     *
     * @param className 开发者游戏主Activity的全类名
     */
    public static void setMainActivity(final String className) {

        Logger2.d("YSDK", "setMainActivity");
        // Stores the class name in YsdkFramework with no init check and no catch.
        YsdkFramework.getInstance().setMainActivity(className);
    }

    /**
     * 设置是否适配刘海屏
     */
    public static void setNotchSupport(final boolean support) {

        Logger2.d("YSDK", "setNotchSupport " + support);
        UserTips.logInitRequired("setNotchSupport");
        try {
            // Unlike most wrappers here, this one sends the exception to Logger2.e rather than
            // printing the stack trace.
            IconWindowManager.getInstance().setNotchEnabled(support);
        } catch (Exception e) {
            // 故意捕获所有异常
            Logger2.e("YSDK", e);
        }
    }

    public static void setSensitivePermissionSwitchStatus(final boolean enable) {

        Logger2.d("YSDK", "setSensitivePermissionSwitchStatus " + enable);
        // The flag goes to YsdkFramework.setAutoInit, and no logInitRequired check is made.
        YsdkFramework.getInstance().setAutoInit(enable);
    }

    //region 展示调试入口
    public static void showDebugIcon(final Activity activity) {

        Logger2.d("YSDK", "showDebugIcon");
        // Passes the call to DebugManager with no catch, so its errors reach the caller.
        DebugManager.getInstance().showIcon(activity);
    }

    //endregion

    /**
     * 手动请求更新云控
     */
    public static void sendConfigRequest() {

        Logger2.d("YSDK", "sendConfigRequest");
        // Calls YsdkFramework.refreshCloudSettings; there is no catch and no init check here.
        YsdkFramework.getInstance().refreshCloudSettings();
    }

    /**
     * 生成二维码api对象
     */
    public static WxQrCodeLogin getQRPresenter(final Activity activity) {

        Logger2.d("YSDK", "getQRPresenter");
        try {
            // Returns null when WxQrCodeLogin.create throws, so callers must check the result
            // before using it.
            return WxQrCodeLogin.create(activity);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isCloudEnv() {

        Logger2.d("YSDK", "isCloudEnv");
        try {
            // getFreeLoginUserApiInstance returns null when it fails, which makes this call throw
            // NullPointerException. The catch below turns that, like any other exception, into
            // false.
            return getFreeLoginUserApiInstance().isCloudEnv();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
        return false;
    }

    public static IShareApi getShareApiInstance() {

        Logger2.d("YSDK", "getShareApiInstance");
        // The getters from here down each return a manager singleton behind its interface, or null
        // if getInstance throws, so every caller must check for null.
        try {
            return ShareApiImpl.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return null;
    }

    public static ILaunchGiftApi getTorvaTecApiInstance() {
        Logger2.d("YSDK", "getTorvaTecApiInstance");
        try {
            return TorvaTecManager.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return null;
    }

    public static IImmersiveIconApi getBelveNixApiInstance() {
        Logger2.d("YSDK", "getBelveNixApiInstance");
        try {
            return BelveNixManager.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return null;
    }

    public static IIconApi getIconApiInstance() {
        Logger2.d("YSDK", "getIconApiInstance");
        try {
            return IconManager.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return null;
    }

    public static IFreeLoginUserApi getFreeLoginUserApiInstance() {
        Logger2.d("YSDK", "getFreeLoginUserApiInstance");
        try {
            return FreeLoginUserManager.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return null;
    }

    public static ICloudSettingApi getCloudSettingApiInstance() {
        Logger2.d("YSDK", "getCloudSettingApiInstance");
        try {
            return CloudSettingsManager.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
        return null;
    }

    public static IDelayReportApi getDelayReportApiInstance() {
        Logger2.d("YSDK", "getCloudSettingApiInstance");
        try {
            return DelayReporter.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return null;
    }

    public static IMsgBoxApi getMsgBoxApiInstance() {
        Logger2.d("YSDK", "getCloudSettingApiInstance");
        try {
            return MsgBoxManager.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
        return null;
    }

    public static IPluginDownloadApi getPluginDownloadApi() {
        Logger2.d("YSDK", "IPluginDownloadApi");
        try {
            return PluginDownloadApiImpl.getInstance();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isDebugVersion() {

        try {
            // Returns false when YsdkFramework reports no debug mode and also when the call
            // throws.
            return YsdkFramework.getInstance().isDebugMode();
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }

        return false;
    }

    public static Map pipeEventDispatchEvent(final int actionCmd, final Map data) {

        try {
            // Returns the dispatcher's map, or null on any exception, so a null result alone does
            // not say whether the command ran.
            return PipeEventDispatcher.dispatchEvent(actionCmd, data);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isExternalStorageAvailable(final Context context) {

        try {
            // false also covers an exception inside StorageUtil.
            return StorageUtil.isExternalStorageAvailable(context);
        } catch (Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
        return false;
    }

    public static void reportStatError(final Map map, final Throwable throwable) {

        try {
            // Errors thrown while reporting an error are printed and dropped, so no Exception
            // reaches the caller.
            EventReport.reportError(map, throwable);
        } catch (final Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
    }

    public static void reportApiEventWithDeviceInfo(final String eventName, final int code, final String msg,
                                                    final Map customParams) {
        try {
            // Passes the same four arguments to EventReport.reportEvent; exceptions are printed
            // and dropped.
            EventReport.reportEvent(eventName, code, msg, customParams);
        } catch (final Exception e) {
            // 故意捕获所有异常
            e.printStackTrace();
        }
    }

    /**
     * The only wrapper here with neither logging nor a catch, so any exception from DeviceInfo
     * reaches the caller.
     */
    public static String getDeviceModel() {
        return DeviceInfo.getDeviceModel();
    }
}
