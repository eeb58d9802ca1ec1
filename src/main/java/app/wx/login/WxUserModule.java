/*
 * Drives WeChat login for the user framework. It starts authorization through the WeChat client or
 * a QR screen, and turns client callbacks into a pending record. It then checks codes and tokens
 * with the backend and hands results to the game's UserListener. login runs loginAsync on looper 0
 * through LoginHandler, while loginWithLocalRecord, loginWithLaunchRecord, queryUserInfo and guest
 * retries post to looper 1 through DispatchHandler, so onInit must create both handlers first. The
 * stored record lives in WxUserTableModel and is cached in lastLoginRet, whose status getLoginRet
 * recomputes from token expiry on each read. Backend replies reach LoginCallback, which saves the
 * record, runs the real-name rules through RealNameCallback, reports events keyed by login type
 * and notifies the game.
 */
package app.wx.login;

import app.device.info.DeviceInfo;
import app.util.CommonUtils;
import app.util.StringUtils;
import a.a.a.a.module.ModuleBase;
import app.zenvario.ZenvaRioManager;
import app.zenvario.callback.AntiAddictCallback;
import app.stat.EventReport;
import app.stat.ReportType;
import app.user.LoginRequester;
import app.user.login.InnerUserListener;
import app.wx.request.WxFirstLoginResponse;
import app.wx.request.WxUserInfoRequest;
import app.wx.request.WxUserInfoResponse;
import app.wx.request.WxVerifyCodeRequest;
import app.wx.request.WxVerifyLoginRequest;
import app.wx.user.WxUserTableModel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.common.ePlatform;
import app.log.Logger2;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import java.util.HashMap;
import java.util.Map;

public class WxUserModule  extends ModuleBase implements InnerUserListener {

    /**
     * Memory copy of the stored record: loaded lazily by getLoginRet, replaced by saveLoginRet and
     * cleared by logout. getLoginRet rewrites its ret, flag and msg in place on each read, so
     * anyone holding this object sees those changes.
     */
    private WxUserLoginRet lastLoginRet = null;

    /**
     * Handler on framework looper 0; it only runs loginAsync for message 1, which login posts.
     */
    private Handler loginHandler;
    /**
     * Handler on framework looper 1 that passes every message to dispatchMessage.
     */
    private Handler dispatchHandler;

    /**
     * Set by handleReqIntent and handleLoginIntent and returned by getLaunchRecord.
     * launchLoginAsync consumes it and sets it to null, and logout also sets it to null.
     */
    private WxUserLoginRet pendingLoginRet = null; // handleIntent存储微信回调返回的WXUserResponse
    /**
     * Set to true only by handleLoginIntent and not reset anywhere in this class. It picks type 1
     * over 6 in the code-exchange paths and type 1 over 8 for a failed launch login.
     */
    private boolean fromLoginIntent = false; // 标志是否是从handleLoginIntent返回，调用不同的接口向后台请求验票
    private IWXAPI wxApi = null; // 微信SDK的Api
    /**
     * Seconds since the epoch of the last posted token refresh; the start value 0 lets the first
     * refreshWXToken call through.
     */
    private long lastRefreshTime = 0;

    /**
     * Game listener set by setUserListener; while it is null, login and relation results are
     * logged and dropped.
     */
    UserListener userListener;

    // key为登录类型
    private static final Map LOGIN_CONFIGS;

    static {
        // Keys are login types boxed to Integer, so lookups with an int type match. Tags group the
        // types: 1 for first or QR login (1, 12), 2 for local (2, 3, 5), 4 for launcher (6, 7, 8)
        // and 3 for timer (9, 10, 11). Only type 1 uses ReportType.Click. Any unmapped type falls
        // back to a default config with tag 0 in requestLogin and reportLoginResponse.
        LOGIN_CONFIGS = new HashMap();
        // 从微信原生界面登录的情况
        LOGIN_CONFIGS.put(1, new LoginConfig("YSDK_User_Login_FirstLogin_WX", "1", ReportType.Click));
        // Type 12 is reported when the client is not installed and the QR code screen opens.
        LOGIN_CONFIGS.put(12, new LoginConfig("YSDK_User_Login_FirstScanLogin_WX", "1", ReportType.Default));
        LOGIN_CONFIGS.put(2, new LoginConfig("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));
        LOGIN_CONFIGS.put(3, new LoginConfig("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));
        LOGIN_CONFIGS.put(5, new LoginConfig("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));
        LOGIN_CONFIGS.put(6, new LoginConfig("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));
        LOGIN_CONFIGS.put(7, new LoginConfig("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));
        LOGIN_CONFIGS.put(8, new LoginConfig("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));
        LOGIN_CONFIGS.put(9, new LoginConfig("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
        LOGIN_CONFIGS.put(10, new LoginConfig("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
        LOGIN_CONFIGS.put(11, new LoginConfig("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
    }

    /**
     * Report settings for one login type. tag becomes the loginType field of login reports (see
     * requestLogin), and loginTypeCode is the ReportType passed to EventReport.
     */
    static class LoginConfig {

        private String tag;
        private ReportType loginTypeCode;

        public LoginConfig(String eventId, String tag, ReportType loginTypeCode) {
            this.tag = tag;
            this.loginTypeCode = loginTypeCode;
        }
    }

    public WxUserModule() {
        moduleName = "user_wx";
    }

    // --------------------------------- 微信功能逻辑 ------------------------------------

    private int checkWxEnv() {
        // Returns 2000 when the client app is not installed and 0 otherwise. It reads wxApi, which
        // onInit creates only when an appId is configured.
        Logger2.d("YSDK_USER_WX", "checkWXEnv");
        if (!wxApi.isWXAppInstalled()) {
            Logger2.d("weixin not install");
            return 2000;
        }
        return 0;
    }

    /**
     * Exchanges the wxCode of a cloud record with the backend as type 1 after an auth intent, or
     * type 6 otherwise. A record without a code goes to autoLoginLocal instead, which posts a
     * token check only when the record's ret is 0.
     */
    private void requestLoginByCode(WxUserLoginRet ret) {
        if (!TextUtils.isEmpty(ret.wxCode)) {
            LoginRequest request = new LoginRequest();
            request.requestTime = System.currentTimeMillis();
            if (fromLoginIntent) {
                request.loginType = 1;
            } else {
                request.loginType = 6;
            }
            request.loginRet = ret;
            LoginCallback callBack = new LoginCallback(request);
            WxVerifyCodeRequest tokenRequest = new WxVerifyCodeRequest("", ret.wxCode, request.loginType, callBack); // request.loginType = 1 or 6
            RequestDispatcher.getInstance().postRequest(tokenRequest);
        } else {
            autoLoginLocal(ret);
        }
    }

    // 微信游客登录
    private void guestLogin(WxUserLoginRet ret, int visitorSwitch) {
        // A null record does nothing. Type 2 with needsAutoLogin set is the guest retry that
        // RealNameCallback.onVisitorSwitch starts through message 5. The switch value from that
        // callback is forwarded on the backend request, and the reply comes back through
        // LoginCallback like any other check.
        if (ret != null) {
            Logger2.d("YSDK_LOGIN_GUEST", "wx guest login visitorSwitch " + visitorSwitch + " , qId " + TextUtils.isEmpty(DeviceInfo.getQimei16()));
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.requestTime = System.currentTimeMillis();
            loginRequest.loginType = 2;
            loginRequest.loginRet = ret;
            loginRequest.needsAutoLogin = true;
            LoginCallback callBack = new LoginCallback(loginRequest);
            WxVerifyLoginRequest tokenRequest = new WxVerifyLoginRequest(loginRequest.loginType, ret.open_id, ret.accessToken, ret.refreshToken, ret.getRegChannel(), 1, callBack); // request.loginType = 2
            tokenRequest.setVisitorSwitch(visitorSwitch);
            RequestDispatcher.getInstance().postRequest(tokenRequest);
        }
    }

    // 从持久层读取用户信息
    private WxUserLoginRet readLastLoginRet() {
        Logger2.d("YSDK_USER_WX", "read Last WXUserLoginRet Form DB");
        WxUserLoginRet ret = WxUserTableModel.getLastLoginRet();
        return ret;
    }

    // 保存用户相关信息
    private void saveLoginRet(WxUserLoginRet ret) {
        // Writes the record to both the memory cache and the table, so later getLoginRet calls see
        // it without a database read.
        Logger2.d("YSDK_USER_WX", "save WXUserLoginRet To DB");
        lastLoginRet = ret;
        WxUserTableModel.saveLoginRet(ret);
    }

    // 返回持久层存储的用户信息，并按token过期时间设置登录态
    private synchronized WxUserLoginRet getLoginRet() {
        // Synchronized on this module, the same monitor that logout locks, so a read cannot
        // interleave with clearing the record. It returns the cached object itself after
        // restamping it, so a caller that edits its fields edits the cache.
        Logger2.d("YSDK_USER_WX", "getWXUserLoginRet");
        // Loads the stored record on first use or after logout cleared the cache.
        if (lastLoginRet == null){
            lastLoginRet = readLastLoginRet();
        }

        // 检查当前时间是否小于refresh token信息，access token的过期时间
        long curTime = System.currentTimeMillis() / 1000;
        // Expiry fields are compared in seconds. The refresh token counts as expired one day
        // (86400 s) early and is checked first, so it overrides the access-token state. Both of
        // its cases give flag 3100 and differ only in msg. Example: refreshTokenExpire 200000 and
        // curTime 114000 give 114000 > 113600, so flag 3100.
        if (curTime > lastLoginRet.refreshTokenExpire - 24 * 60 * 60) {
            // refresh token过期
            if (!StringUtils.isEmpty(lastLoginRet.refreshToken)) {
                Logger2.d("YSDK_USER_WX", "UserLoginRet flag：102003;wx refresh token expired！");
                lastLoginRet.ret = 1;
                lastLoginRet.flag = 3100;
                lastLoginRet.msg = "wx refresh token expired!";
            } else {
                // refresh token为空串，需要重新登录
                Logger2.d("YSDK_USER_WX", "UserLoginRet flag：3100;get login ret failed, on login recrod in db! ");
                lastLoginRet.ret = 1;
                lastLoginRet.flag = 3100;
                lastLoginRet.msg = "get login ret failed, on login recrod in db!";
            }
        } else if (curTime > lastLoginRet.accessTokenExpire - 30 * 60) {
            // access token 30分钟本地时间检测为过期，返回用户登录态无效，需刷新
            lastLoginRet.ret = 1;
            lastLoginRet.flag = 102002;
            lastLoginRet.msg = "wx access token expired！";
        } else {
            // refresh token和access token都没过期
            lastLoginRet.ret = 0;
            lastLoginRet.flag = 0;
            lastLoginRet.msg = "wx login succ！";
        }
        return lastLoginRet;
    }

    // 微信保存的用户信息转换成结构体
    private UserLoginRet toUserLoginRet(WxUserLoginRet wxUserLoginRet) {
        // Builds the listener-facing result and adds two tokens, each with its expiry: type 3
        // holds the access token and type 4 the refresh token.
        Logger2.d("YSDK_USER_WX", "WXUserLoginRet2UserLoginRet");

        UserLoginRet loginRet = new UserLoginRet(wxUserLoginRet);
        loginRet.platform = 2;
        if (wxUserLoginRet != null) {
            UserToken accessToken = new UserToken();
            accessToken.type = 3;
            accessToken.value = wxUserLoginRet.accessToken;
            accessToken.expiration = wxUserLoginRet.accessTokenExpire;
            loginRet.token.add(accessToken);
            UserToken refreshToken = new UserToken();
            refreshToken.type = 4;
            refreshToken.value = wxUserLoginRet.refreshToken;
            refreshToken.expiration = wxUserLoginRet.refreshTokenExpire;
            loginRet.token.add(refreshToken);
            // Flag 102002 from getLoginRet is reported as 3102 and starts a type 3 refresh of the
            // cached lastLoginRet. Both notifyGameLogin and getLoginRecord pass through here, so
            // either can start a refresh, subject to the one-minute throttle in refreshWXToken.
            if (102002 == wxUserLoginRet.flag) {
                Logger2.d("YSDK_USER_WX", "getWXUserLoginRet, access token expired, ysdk auto refresh");
                loginRet.flag = 3102;
                loginRet.msg = wxUserLoginRet.msg + "ysdk Login_CheckingToken now";
                refreshWXToken(3, lastLoginRet);
            }
        }
        return loginRet;
    }

    // 登录类型9、10、11为自动登录
    private boolean isNotAutoLogin(LoginRequest req) {
        // Types 9, 10 and 11 are the check, refresh and failure of autoLoginLocal.
        // handleLoginResponse saves and reports these before the real-name check.
        return req.loginType != 9
                && req.loginType != 10
                && req.loginType != 11;
    }

    /**
     * Handles an onReq callback, where the client wakes the game. The returned WakeupRet carries
     * the raw errCode as its flag. A status record goes to pendingLoginRet for
     * loginWithLaunchRecord. No login starts here, and fromLoginIntent is left unchanged.
     */
    private WakeupRet handleReqIntent(int flag, String msg, Bundle bundle) {
        Logger2.d("YSDK_USER_WX", "handleOnReqIntent errCode: " + flag);

        WakeupRet ret = new WakeupRet();
        ret.ret = 0;
        ret.platform = 2;
        ret.flag = flag;
        String open_id = bundle.getString("wx_openId");
        if (open_id == null) {
            open_id = "";
        }
        ret.open_id = open_id;
        WxUserLoginRet wxUserResponse = new WxUserLoginRet();
        wxUserResponse.open_id = open_id;

        if (flag == BaseResp.ErrCode.ERR_OK) {// 登录成功
            Logger2.d("YSDK_USER_WX", "wc onQrcode,code:" + flag);
            wxUserResponse.ret = 0;
            wxUserResponse.flag = 0;
            wxUserResponse.msg = "wc onQrcode,code:" + msg;
            // 同一帐号拉起：带上本地登录态的票据，拉起登录据此验票
            WxUserLoginRet localRet = getLoginRet();
            // Copying both tokens sends launchLoginAsync into its token branch (type 7) instead of
            // the failure branch. Calling getLoginRet above also restamps the cached record's
            // status.
            if (open_id.equals(localRet.open_id)) {
                wxUserResponse.accessToken = localRet.accessToken;
                wxUserResponse.refreshToken = localRet.refreshToken;
            }
        } else {// 登录失败
            // Any errCode other than ERR_OK becomes flag 2004, which launchLoginAsync keeps when
            // it reports the failure.
            wxUserResponse.ret = 1;
            wxUserResponse.flag = 2004;
            wxUserResponse.msg = "wc onQrcode error, errCode: " + flag
                    + ";errMsg: " + msg;

            Logger2.d("YSDK_USER_WX", wxUserResponse.msg);
        }

        // Each optional extra is copied only when non-empty, so a missing key leaves that
        // WakeupRet field at its default.
        String mediaTagName = bundle.getString("wx_mediaTagName");
        if (!StringUtils.isEmpty(mediaTagName)) {
            Logger2.d("YSDK_USER_WX", "handleWXCallback mediaTagName : "
                    + mediaTagName);
            ret.media_tag_name = mediaTagName;
        } else {
            Logger2.d("YSDK_USER_WX",
                    "handleWXCallback mediaTagName null or empty");
        }
        String messageExt = bundle.getString("messageExt");
        if (!StringUtils.isEmpty(messageExt)) {
            Logger2.d("YSDK_USER_WX", "handleWXCallback messageExt : "
                    + messageExt);
            ret.message_ext = messageExt;
        }
        String country = bundle.getString("country");
        if (!StringUtils.isEmpty(country)) {
            Logger2.d("YSDK_USER_WX", "handleWXCallback country : "
                    + country);
            ret.country = country;
        }
        String lang = bundle.getString("lang");
        if (!StringUtils.isEmpty(lang)) {
            Logger2.d("YSDK_USER_WX", "handleWXCallback lang : "
                    + lang);
            ret.lang = lang;
        }

        // ext_info is built from the whole bundle, including the keys already copied into named
        // fields above.
        ret.ext_info = CommonUtils.bundleToKVList(bundle);
        // A wakeup by another account carries only open_id and status, so a later
        // launchLoginAsync takes its failure branch.
        pendingLoginRet = wxUserResponse;
        return ret;
    }

    /**
     * Handles the reply to the auth request that loginAsync sends. The WakeupRet always has ret 0
     * and flag 103002, whatever the outcome. The real outcome is in the record stored in
     * pendingLoginRet, which launchLoginAsync later exchanges by code as type 1 or reports as a
     * failure.
     */
    private WakeupRet handleLoginIntent(int flag, String msg, Bundle bundle) {
        Logger2.d("YSDK_USER_WX", "handleLoginIntent errCode: " + flag);
        /**
         * 该反馈主要用于登录的反馈
         */
        fromLoginIntent = true;
        String open_id = bundle.getString("wx_openId");
        String wx_code = bundle.getString("wx_code");

        WakeupRet ret = new WakeupRet();
        ret.ret = 0;
        ret.platform = 2;
        ret.open_id = open_id == null ? "" : open_id;
        ret.flag = 103002;
        WxUserLoginRet wxUserResponse = new WxUserLoginRet();
        wxUserResponse.open_id = open_id == null ? "" : open_id;
        // Null extras become empty strings, so the isEmpty checks in launchLoginAsync send a reply
        // without a code to the failure branch.
        wxUserResponse.wxCode = wx_code == null ? "" : wx_code;

        // Mapping: ERR_OK gives 0, ERR_AUTH_DENIED 2003, ERR_USER_CANCEL 2002, ERR_UNSUPPORT 2001
        // and anything else 2004. launchLoginAsync tries the code exchange whenever wxCode is
        // non-empty, without checking ret.
        switch (flag) {
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意
                wxUserResponse.ret = 0;
                wxUserResponse.flag = 0;
                wxUserResponse.msg = "wc code:" + wx_code;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                wxUserResponse.ret = 1;
                wxUserResponse.flag = 2003;
                wxUserResponse.msg = "user deny this login:;errCode: " + flag
                        + ";errMsg: " + msg;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                wxUserResponse.ret = 1;
                wxUserResponse.flag = 2002;
                wxUserResponse.msg = "user cancle this login:;errCode: " + flag
                        + ";errMsg: " + msg;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                // 不支持此api方法
                wxUserResponse.ret = 1;
                wxUserResponse.flag = 2001;
                wxUserResponse.msg = "login api unsupport:;errCode: " + flag
                        + ";errMsg: " + msg;
                break;
            default:
                wxUserResponse.ret = 1;
                wxUserResponse.flag = 2004;
                wxUserResponse.msg = "login failed:;errCode: " + flag
                        + ";errMsg: " + msg;
                break;
        }

        pendingLoginRet = wxUserResponse;
        return ret;
    }

    /**
     * Runs on looper 0; it ignores any message other than 1.
     */
    private class LoginHandler extends Handler {

        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Logger2.d("YSDK_USER_WX", "loginAsync");
                    loginAsync();
                    break;
            }
        }
    }

    /**
     * Runs on looper 1 through DispatchHandler. Code 2 is local login; arg1 > 0, set when
     * loginWithLocalRecord gets true, picks the auto path. Code 3 is launch login. Code 4 is a
     * relation query with an optional listener in obj. Code 5 is guest login, with the record in
     * obj and the visitor switch in arg1. Other codes are ignored.
     */
    void dispatchMessage(Message message) {
        switch (message.what) {
            case 2:
                if (message.arg1 > 0) {
                    Logger2.w("YSDK_USER_WX", "localLoginAsync is auto!!!");
                    autoLoginAsync();
                } else {
                    Logger2.w("YSDK_USER_WX", "localLoginAsync is not auto!!!");
                    localLoginAsync();
                }
                break;
            case 3:
                launchLoginAsync();
                break;
            case 4:
                // A missing or wrongly typed obj still runs the query, and the result then goes to
                // the game listener.
                if (message.obj != null && message.obj instanceof UserRelationListener) {
                    queryUserInfoAsync((UserRelationListener) message.obj);
                }else{
                    Logger2.w("YSDK_USER_WX", "queryUserInfoAsync listener is null");
                    queryUserInfoAsync(null);
                }
                break;
            case 5:
                Logger2.d("YSDK_LOGIN_GUEST", "wx guest login");
                Object obj = message.obj;
                // An obj that is not a WxUserLoginRet drops the guest login without any
                // notification.
                if (obj instanceof WxUserLoginRet) {
                    guestLogin((WxUserLoginRet)obj, message.arg1);
                }
                break;
        }
    }

    private class DispatchHandler extends Handler {

        public DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            WxUserModule.this.dispatchMessage(message);
        }
    }

    /**
     * Runs on looper 0. With the client installed it sends an auth request, and the answer arrives
     * later through handleIntent. Without the client it reports type 12 and opens the QR code
     * screen. Failures decided here are reported and notified directly.
     */
    private void loginAsync() {
        Logger2.d("YSDK_USER_WX", "loginAsync");
        com.tencent.ysdk.shell.framework.tips.UserTips.logWeChatLoginTips();
        // 检查微信环境
        int checkRet = checkWxEnv();
        // A fresh record for each call, used only to report or notify the outcome decided in this
        // method.
        WxUserLoginRet ret = new WxUserLoginRet();
        ret.platform = 2;
        Logger2.d("YSDK_USER_WX", "code :" + checkRet);

        if (checkRet == 2000) {
            // 1.未安装微信的情况
            Logger2.d("YSDK_LOGIN_WX", "wx not install");
            Logger2.d("YSDK_USER_WX", "WX NotInstall Enter QRCode");
            // 打开二维码界面，登录拉二维码登录
            ret.flag = 2000;
            ret.msg = "Weixin NOT Installed";
            // The QR path reports type 12 but sends the game no notification from here.
            requestLogin(12, ret, null, System.currentTimeMillis(), true);
            launchQRCodeActivity();
        } else if (checkRet == 2001) {
            // 2.api不支持的情况，设置登录失败
            Logger2.d("YSDK_LOGIN_WX", "wx not supportApi");
            ret.ret = 1;
            ret.flag = 2001;
            ret.msg = "Weixin API NOT Support";
            notifyGameLogin(ret, 1);
            requestLogin(1, ret, null, System.currentTimeMillis(), true);
            LoginRequester.sendLoginRequest(-1, "1", ePlatform.WX);
        } else {
            // 3.其他情况，弹起微信客户端
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
            req.state = "none";
            // handleIntent passes a non-onReq callback on to handleLoginIntent only when its
            // wx_transaction equals this string, so the two must stay the same.
            req.transaction = "YSDKAuthLogin";
            // 将req传入微信的SDK中拉起微信客户端
            Logger2.d("YSDK_USER_WX", "wexin sendReq");
            // When sendReq succeeds the result comes back later as an intent through handleIntent;
            // only a failed send notifies the game here. The request report gets 0 for sent and -1
            // otherwise.
            boolean bRet = wxApi.sendReq(req);

            Logger2.d("YSDK_USER_WX", "lauchWXPlatForm wx SendReqRet: " + bRet);

            Logger2.d("YSDK_LOGIN_WX", "wx sendReq " + bRet);
            if (!bRet) {
                ret.ret = 1;
                ret.flag = 2004;
                ret.msg = "Weixin login fail, sendReq false";
                notifyGameLogin(ret, 1);
                requestLogin(1, ret, null, System.currentTimeMillis(), true);
            }
            LoginRequester.sendLoginRequest(bRet ? 0 : -1, "1", ePlatform.WX);
        }
    }

    /**
     * Opens the QR login screen on the framework's current activity and reports a request with
     * status 0 and code 5.
     */
    private void launchQRCodeActivity() {
        Logger2.d("YSDK_USER_WX", "lauchQRCodeActivity ");
        Logger2.d("YSDK_LOGIN_WX", "wx scanLogin");
        QRActivity.enterActivity(YsdkFramework.getInstance().getActivity());
        // 拉二维码
        LoginRequester.sendLoginRequest(0, "5", ePlatform.WX);
    }

    /**
     * Handles the auto path for a getLoginRet record or a cloud record. It returns 0 only when it
     * posted a type 9 token check. A type 10 refresh or the type 11 failure returns -1, which
     * autoLoginAsync reports as the request status.
     */
    private int autoLoginLocal(WxUserLoginRet lastLoginRet) {

        int ret = -1;
        // For a record from getLoginRet, ret 0 means both tokens passed its expiry margins.
        if (lastLoginRet != null && lastLoginRet.ret == 0) {
            // 取出TOKEN。起后台线程向后台验证TOKEN自动登录
            Logger2.d("YSDK_LOGIN_WX", "local auto login");
            Logger2.d("YSDK_USER_WX", "REQUEST_TICKET_AUTO_LOGIN");
            LoginRequest request = new LoginRequest();
            request.requestTime = System.currentTimeMillis();
            request.loginType = 9;
            request.loginRet = lastLoginRet;
            LoginCallback callBack = new LoginCallback(request);
            WxVerifyLoginRequest tokenRequest = new WxVerifyLoginRequest(request.loginType, lastLoginRet.open_id, lastLoginRet.accessToken, lastLoginRet.refreshToken, lastLoginRet.getRegChannel(), 1,callBack);
            RequestDispatcher.getInstance().postRequest(tokenRequest);
            ret = 0;
        } else if (lastLoginRet!=null && 102002 == lastLoginRet.flag) {
            // Flag 102002 means only the access token is near expiry, so a refresh is tried.
            // refreshWXToken's one-minute throttle can drop it, and then nothing is posted or
            // notified from this call.
            refreshWXToken(10, lastLoginRet);
        } else {
            // 表示账户未登录或者accessToken已经过期
            Logger2.d("YSDK_LOGIN_WX", "local auto login fail");
            WxUserLoginRet loginRet = new WxUserLoginRet();
            loginRet.platform = 2;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "wx local token invalid";
            notifyGameLogin(loginRet, 11);
            requestLogin(11, loginRet, null, System.currentTimeMillis(), true);
        }

        return ret;
    }

    /**
     * Consumes the wakeup record from handleIntent, so branch order matters. A record with both
     * tokens is checked as type 7, even if it also has a code. A record with a code is exchanged
     * as type 1 after an auth intent, or type 6 otherwise. Anything else is a failure of type 1 or
     * 8.
     */
    private void launchLoginAsync() {
        Logger2.d("YSDK_USER_WX", "launchLoginAsync");

        int loginType;
        WxUserLoginRet ret;
        Logger2.d("YSDK_LOGIN_WX", "wx launch login");

        if (pendingLoginRet != null && !StringUtils.isEmpty(pendingLoginRet.accessToken) && !StringUtils.isEmpty(pendingLoginRet.refreshToken)) {
            Logger2.d("YSDK_USER_WX", "REQUEST_TICKET_WAKEUP_TOKEN_LOGIN");
            Logger2.d("YSDK_LOGIN_WX", "wx check token");
            // 取出TOKEN。起后台线程向后台验证TOKEN自动登录
            LoginRequest request = new LoginRequest();
            request.loginRet = pendingLoginRet;
            request.requestTime = System.currentTimeMillis();
            request.loginType = 7;
            LoginCallback callBack = new LoginCallback(request);
            WxVerifyLoginRequest tokenRequest = new WxVerifyLoginRequest(request.loginType, pendingLoginRet.open_id, pendingLoginRet.accessToken, pendingLoginRet.refreshToken, pendingLoginRet.getRegChannel(), 0,callBack);
            RequestDispatcher.getInstance().postRequest(tokenRequest);
        } else if(pendingLoginRet != null && !StringUtils.isEmpty(pendingLoginRet.wxCode)) {
            Logger2.d("YSDK_USER_WX", "REQUEST_TICKET_WAKEUP_CODE_LOGIN");
            Logger2.d("YSDK_LOGIN_WX", "wx check first token");
            // 取出waKeCode，使用wakeCode向后台请求TOKEN并自动登录
            LoginRequest request = new LoginRequest();
            request.requestTime = System.currentTimeMillis();
            if (fromLoginIntent) {
                // 点击微信第一次登录的返回
                request.loginType = 1;
            } else {
                request.loginType = 6;
            }
            request.loginRet = pendingLoginRet;
            LoginCallback callBack = new LoginCallback(request);
            WxVerifyCodeRequest tokenRequest = new WxVerifyCodeRequest("", pendingLoginRet.wxCode, request.loginType, callBack);
            RequestDispatcher.getInstance().postRequest(tokenRequest);
        } else {
            // The failure keeps a failure flag and msg set by the wakeup handler; a success flag
            // becomes 3100.
            if (pendingLoginRet != null) {
                Logger2.d("YSDK_USER_WX", "wx login failed");
                ret = pendingLoginRet;
                ret.ret = 1;
                ret.flag = ret.flag == 0 ? 3100 : ret.flag;
                ret.platform = 2;
                if(!fromLoginIntent) {
                    loginType = 8;
                } else {
                    loginType = 1;
                }
            }else{
                // With no record the failure always has flag 3100. The type still follows
                // fromLoginIntent, so after any earlier auth intent it is 1 rather than 8.
                Logger2.d("YSDK_USER_WX", "wake up login failed, token is not good!");
                ret = new WxUserLoginRet();
                ret.ret = 1;
                ret.flag = 3100;
                ret.platform = 2;
                ret.msg = "wake up login failed, token is not good!";
                if(!fromLoginIntent) {
                    loginType = 8;
                } else {
                    loginType = 1;
                }
            }
            notifyGameLogin(ret, loginType);
            requestLogin(loginType, ret, null, System.currentTimeMillis(), true);
        }
        // Cleared on every path, so each wakeup record is used once. A second call without a new
        // intent takes the failure branch for a missing record, and getLaunchRecord then returns
        // null.
        pendingLoginRet = null;
    }

    /**
     * Allows at most one refresh per 60 s of wall-clock time across all callers. Example:
     * lastRefreshTime 1000 and now 1059 give 59 < 60, so the call is dropped. At 1060 it is sent
     * and lastRefreshTime becomes 1060. The timestamp is set before posting, so even a failed
     * request blocks retries for a minute. A dropped call posts nothing, so its caller gets no
     * callback from it.
     */
    private void refreshWXToken(int loginType, WxUserLoginRet loginRet){
        Logger2.d("YSDK_USER_WX", "refreshWXToken");

        long curTime = System.currentTimeMillis()/1000;
        if (curTime - lastRefreshTime < 60) {
            // 两次refresh token的调用必须在一分钟以上才会被发送
            Logger2.d("YSDK_USER_WX", "a refreshWXToken send less than one minute, this one is abandoned");
            return;
        }
        lastRefreshTime = System.currentTimeMillis()/1000;

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.requestTime = System.currentTimeMillis();
        loginRequest.loginType = loginType;
        loginRequest.loginRet = loginRet;
        LoginCallback callBack = new LoginCallback(loginRequest);
        WxVerifyLoginRequest tokenRequest = new WxVerifyLoginRequest(loginRequest.loginType, loginRet.open_id, loginRet.accessToken, loginRet.refreshToken, loginRet.getRegChannel(), 0, callBack);
        RequestDispatcher.getInstance().postRequest(tokenRequest);
    }

    /**
     * Only resultCode decides success; errorCode picks the fallback. The report ticket records the
     * outcome: 0 for server success, 4 for an empty or other server failure, 1 for a cache hit and
     * 2 for a cache miss.
     */
    private void handleRelationResult(WxUserInfoResponse userInfoResponse, RelationRequest request) {
        Logger2.d("YSDK_USER_WX", userInfoResponse.toString());
        UserRelationRet relationRet = new UserRelationRet();
        relationRet.info_type = 1;
        relationRet.platform = 2;
        if (userInfoResponse.resultCode == 0) {
            if (userInfoResponse.userInfo != null) {
                relationRet.ret = 0;
                relationRet.flag = 0;
                relationRet.msg = "wx query user info succ!";
                relationRet.persons.add(userInfoResponse.userInfo);
                reportUserInfo(0, relationRet.flag, relationRet.msg, request.openId, null, System.currentTimeMillis());
            } else {
                relationRet.ret = 1;
                relationRet.flag = 3201;
                relationRet.msg = userInfoResponse.toString();
                reportUserInfo(4, relationRet.flag, relationRet.msg, request.openId, null, System.currentTimeMillis());
            }
        } else if (userInfoResponse.errorCode == 100000
                || userInfoResponse.errorCode == 100101
                || userInfoResponse.errorCode == 100102
                || userInfoResponse.errorCode == -65) {
            // 从持久层（DB）读取信息
            PersonInfo personInfo = WxUserTableModel.getPersonInfo(request.openId);
            // These error codes, the same set handleLoginError keeps quiet for auto logins, fall
            // back to the stored PersonInfo for the request's openId. A stored row counts only if
            // its openId is non-empty.
            if (personInfo != null && !StringUtils.isEmpty(personInfo.openId)){
                relationRet.ret = 0;
                relationRet.flag = 0;
                relationRet.msg = "wx query user info succ from local cache!";
                relationRet.persons.add(personInfo);
                reportUserInfo(1, relationRet.flag, relationRet.msg, request.openId, null, System.currentTimeMillis());
            } else {
                relationRet.ret = 1;
                relationRet.flag = 100105;
                relationRet.msg = "wx query user info from local cache failed!" + userInfoResponse.toString();
                reportUserInfo(2, relationRet.flag, relationRet.msg, request.openId, null, System.currentTimeMillis());
            }
        } else {
            relationRet.ret = 1;
            relationRet.flag = 100105;
            relationRet.msg = userInfoResponse.toString();
            reportUserInfo(4, relationRet.flag, relationRet.msg, request.openId, null, System.currentTimeMillis());
        }

        // A listener passed to queryUserInfo takes the result instead of the game listener; the
        // result goes to one of the two, not both.
        if (request.listener != null) {
            Logger2.d("notify relation to :" + request.listener.toString());
            request.listener.OnRelationNotify(relationRet);
        } else {
            notifyGameRelation(relationRet);
        }

    }

    /**
     * Holds the openId used for reporting and cache lookup, and the optional listener for this one
     * query. openId stays empty unless a query is sent.
     */
    static class RelationRequest{
        public String openId = "";
        public UserRelationListener listener = null;
    }

    /**
     * Passes the dispatcher's untyped reply to handleRelationResult. onResponse casts to
     * WxUserInfoResponse, so this callback belongs only on WxUserInfoRequest.
     */
    private class RelationCallback implements ResponseCallback {

        private RelationRequest request;

        public RelationCallback(RelationRequest request) {
            this.request = request;
        }

        public void onUserInfoResponse(WxUserInfoResponse userInfoResponse) {
            handleRelationResult(userInfoResponse, request);
        }

        @Override
        public void onResponse(Object o) {
            onUserInfoResponse((WxUserInfoResponse) o);
        }
    }

    /**
     * Runs on looper 1. A query needs getLoginRet to report ret 0, so it fails with flag 3100 both
     * when no valid record exists and when the access token is within 30 minutes of expiry. No
     * refresh is started here.
     */
    private void queryUserInfoAsync(UserRelationListener listener) {
        Logger2.d("YSDK_USER_WX", "queryUserInfoAsync");

        RelationRequest relationRequest = new RelationRequest();
        System.currentTimeMillis();
        relationRequest.listener = listener;
        WxUserLoginRet loginRet = getLoginRet();
        if (loginRet.ret == 0){
            relationRequest.openId = loginRet.open_id;
            RelationCallback callBack = new RelationCallback(relationRequest);
            WxUserInfoRequest request = new WxUserInfoRequest(loginRet.open_id, loginRet.accessToken, callBack);
            RequestDispatcher.getInstance().postRequest(request);
        } else {
            Logger2.d("YSDK_USER_WX", "get local wechat record failed");
            UserRelationRet relationRet = new UserRelationRet();
            relationRet.ret = 1;
            relationRet.flag = 3100;
            relationRet.msg = "get local wechat record failed" ;
            relationRet.info_type = 1;
            relationRet.platform = 2;

            if (listener != null) {
               Logger2.d("notify relation to :" + listener.toString());
                listener.OnRelationNotify(relationRet);
            } else {
                notifyGameRelation(relationRet);
            }
            // The local failure is reported with ticket 0 and the stored open_id.
            reportUserInfo(0, relationRet.flag, relationRet.msg, loginRet.open_id, null, System.currentTimeMillis());
        }
    }

    /**
     * A null result is replaced by a placeholder with flag -1, so the listener always receives an
     * object.
     */
    private void notifyGameRelation(UserRelationRet relationRet) {
        if (relationRet == null) {
            relationRet = new UserRelationRet();
            relationRet.ret = 1;
            relationRet.flag = -1;
            relationRet.msg = "notify game relation ret is null";
        }
        Logger2.d("YSDK_USER_WX", "notifyGameRelation:" + relationRet.toString());
        if (userListener != null && relationRet != null) {
            userListener.OnRelationNotify(relationRet);
            Logger2.d("YSDK_USER_WX", "mWXUserListener.OnRelationNotify");
        } else {
            Logger2.w("YSDK_USER_WX", "mWXUserListener not set");
        }
    }

    /**
     * Per-request state shared by LoginCallback and RealNameCallback. requestTime is in
     * milliseconds and is used for report timing. loginRet is the record that gets updated and
     * saved, and loginType selects the report config and the notify group. needsAutoLogin is set
     * only by guestLogin and is passed to the real-name rule check.
     */
    protected class LoginRequest {

        public long requestTime;
        public WxUserLoginRet loginRet = new WxUserLoginRet();
        public int loginType = 0;
        public boolean needsAutoLogin = false;
    }

    /**
     * Handles the backend reply to each verify-code and verify-login request built in this class;
     * onResponse casts it to WxFirstLoginResponse.
     */
    protected class LoginCallback implements ResponseCallback {

        private LoginRequest request;

        public LoginCallback(LoginRequest request) {
            this.request = request;
        }

        /**
         * Reports the raw reply before any handling. Remaining token lifetimes are sent in seconds
         * and go negative once expired. Example: accessTokenExpire 10000 and now 9000500 ms give
         * (10000000 - 9000500) / 1000 = 999. Exceptions are logged, so reporting cannot stop the
         * login handling.
         */
        private void reportLoginResponse(WxFirstLoginResponse response) {
            try {
                HashMap extraInfo = new HashMap();
                extraInfo.put("wx_login_request", request.loginRet.toString());
                extraInfo.put("wx_login_response_errcode", String.valueOf(response.errorCode));
                extraInfo.put("loginType", String.valueOf(request.loginRet.getLoginType()));
                long now = System.currentTimeMillis();
                extraInfo.put("wx_login_atk_expire_second", String.valueOf((request.loginRet.accessTokenExpire * 1000 - now) / 1000));
                extraInfo.put("wx_login_rtk_expire_second", String.valueOf((request.loginRet.refreshTokenExpire * 1000 - now) / 1000));
                LoginConfig eventInfo = null;
                if (LOGIN_CONFIGS.containsKey(request.loginType)) {
                    eventInfo = (WxUserModule.LoginConfig) LOGIN_CONFIGS.get(request.loginType);
                }
                if (eventInfo == null) {
                    eventInfo = new WxUserModule.LoginConfig("YSDK_User_Login_FirstLogin_WX", "0", ReportType.Default);
                }
                EventReport.reportPlatformTargetEvent("YSDK_Wx_Login_Response", response.errorCode, response.errorMessage, 2, response.openId, extraInfo, request.requestTime, true, eventInfo.loginTypeCode, "");
            } catch (Exception localException) {
                Logger2.e("YSDK_USER_WX", localException);
            }
        }

        /**
         * Returns true when the error is kept quiet. Types 9 and 10 with codes 100000, 100101,
         * 100102 or -65 only sync the auto-login progress tracker, and the game hears nothing. Any
         * other failure builds a new record with flag 100105 and the backend errorCode, reports
         * it, notifies the game and returns false.
         */
        private boolean handleLoginError(WxFirstLoginResponse response) {
            // 自动登录验票时遇到这些错误码，只同步自动登录进度，不通知失败
            if((9 == request.loginType || 10 == request.loginType)
                    && (100000 == response.errorCode || 100101 == response.errorCode || 100102 == response.errorCode || -65 == response.errorCode)) {
                com.tencent.ysdk.shell.framework.progress.ProgressTracker tracker = com.tencent.ysdk.shell.framework.progress.ProgressManager.getInstance().getTracker("YSDKAutoLogin");
                if (tracker != null) {
                    tracker.syncCount();
                }
            } else {
                WxUserLoginRet ret = new WxUserLoginRet();
                ret.ret = 1;
                ret.flag = 100105;
                ret.errorCode = response.errorCode;
                ret.msg = response.errorMessage;
                ret.open_id = response.openId;
                requestLogin(request.loginType, ret, null, request.requestTime, true);
                notifyGameLogin(ret, request.loginType);
                return false;
            }
            return true;
        }

        /**
         * applyAuthResponse merges the reply into request.loginRet first, so everything saved or
         * reported below carries the new tokens. When checkLoginRules returns true, the rules have
         * taken over and RealNameCallback does the notifying. Otherwise the record is saved,
         * reported and sent to the game.
         */
        private void handleLoginResponse(WxFirstLoginResponse response) {
            request.loginRet.applyAuthResponse(response);

            if (isNotAutoLogin(request)) {// 非自动登录流程处理
                if (ZenvaRioManager.getInstance().checkLoginRules(response.judgeLoginData, response.visitorLoginData,
                        new RealNameCallback(request), request.needsAutoLogin)) {
                    return;
                }
            } else {// 自动登录处理
                // Auto logins are saved and reported before the rule check, so the new tokens are
                // stored even when the rules take over. When the rules do not take over, the save
                // and report below run again before the game is notified.
                saveLoginRet(request.loginRet);
                requestLogin(request.loginType, request.loginRet, null, request.requestTime, true);
                if (ZenvaRioManager.getInstance().checkLoginRules(response.judgeLoginData, response.visitorLoginData,
                        new RealNameCallback(request), request.needsAutoLogin)) {
                    return;
                }
            }

            saveLoginRet(request.loginRet);
            requestLogin(request.loginType, request.loginRet, null, request.requestTime, true);
            notifyGameLogin(request.loginRet, request.loginType);
        }

        public void onLoginResponse(WxFirstLoginResponse response) {
            Logger2.d("YSDK_USER_WX", "loginType:" + request.loginType);
            Logger2.d("YSDK_USER_WX", response.toString());

            reportLoginResponse(response);

            Logger2.d("YSDK_LOGIN_WX", "wx check token " + response.resultCode + " , flag " + response.errorCode);
            // Only resultCode 0 counts as success; errorCode serves for reporting and for choosing
            // the quiet cases.
            if (response.resultCode == 0) {
                handleLoginResponse(response);
            } else {
                if(handleLoginError(response)){
                    return;
                }
                // Reached only after handleLoginError has notified a failure. A guest retry also
                // tells the rule manager that its register window is closed.
                if (request.needsAutoLogin) {
                    ZenvaRioManager.getInstance().onRegisterWindowClose();
                }
            }

        }

        @Override
        public void onResponse(Object o) {
            onLoginResponse((WxFirstLoginResponse) o);
        }
    }

    /**
     * Receives the outcome of the real-name rules for one request. Each method rewrites
     * request.loginRet in place, the same object LoginCallback filled. onStart and onExit report
     * failures (3103 and 3101) without saving, while onResult and onVisitorLogin report success
     * and save the record.
     */
    protected class RealNameCallback implements AntiAddictCallback {
        private LoginRequest request;

        public RealNameCallback(LoginRequest request) {
            this.request = request;
        }

        @Override
        public void onStart() {
            WxUserLoginRet ret = request.loginRet;
            ret.ret = 1;
            ret.flag = 3103;
            ret.msg = "user need register realname";
            notifyGameLogin(ret, request.loginType);
            requestLogin(request.loginType, ret, null, request.requestTime, true);
        }

        @Override
        public void onResult(AntiAddictRet antiAddictRet) {
            // Success again after onStart's 3103, then saved and notified.
            request.loginRet.ret = 0;
            request.loginRet.flag = 0;
            request.loginRet.msg = "user register realname succ";
            saveLoginRet(request.loginRet);
            notifyGameLogin(request.loginRet, request.loginType);
            requestLogin(request.loginType, request.loginRet, null, request.requestTime, true);
        }

        /**
         * Moves the guest retry onto looper 1 as message 5, with this request's record and the
         * switch value. guestLogin then sends a type 2 check with needsAutoLogin set.
         */
        @Override
        public void onVisitorSwitch(int ret) {
            // 转到游客登录
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = ret;
            msg.obj = request.loginRet;
            dispatchHandler.sendMessage(msg);
        }

        @Override
        public void onVisitorLogin() {
            WxUserLoginRet ret = request.loginRet;
            ret.ret = 0;
            ret.flag = 0;
            ret.msg = "visitor login";
            saveLoginRet(ret);
            notifyGameLogin(request.loginRet, request.loginType);
            requestLogin(request.loginType, request.loginRet, null, request.requestTime, true);
        }

        @Override
        public void onExit() {
            WxUserLoginRet ret = request.loginRet;
            ret.ret = 1;
            ret.flag = 3101;
            ret.msg = "user not register realname";
            notifyGameLogin(ret, request.loginType);
            requestLogin(request.loginType, ret, null, request.requestTime, true);
        }
    }

    /**
     * Can be called from any thread. The query runs on looper 1, and the result goes to the given
     * listener or, when that is null, to the game listener.
     */
    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger2.d("YSDK_USER_WX", "WX OK-queryUserInfo");
        Message msg = dispatchHandler.obtainMessage(4);
        msg.obj = listener;
        dispatchHandler.sendMessage(msg);
    }

    /**
     * Runs on the caller's thread rather than a handler. It restamps the cached record, and when
     * the access token is near expiry it returns flag 3102 and starts a throttled refresh as a
     * side effect.
     */
    @Override
    public UserLoginRet getLoginRecord() {
        Logger2.d("YSDK_USER_WX", "WX OK-getLoginRecord");
        return toUserLoginRet(getLoginRet());
    }

    @Override
    protected void onStart() {
        WxConfigChecker.verifyManifest();
    }

    /**
     * Must run before the entry points below. Besides the API and the handlers, it loads the
     * stored record and stamps its status.
     */
    @Override
    public void onInit() {
        Logger2.d("YSDK_USER_WX", "WXUserModule init start");
        // 创建IWXAPI实例，之后的操作都使用这个类的实例
        String appId = YsdkFramework.getInstance().getWxAppId();
        // wxApi stays null when no appId is configured, and getPlatformObject then returns null.
        if (!StringUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(YsdkFramework.getInstance()
                    .getContext(), appId);
            wxApi.registerApp(appId);
        } else {
            Logger2.e("appid may be null");
        }

        Logger2.d("YSDK_USER_WX", "WeixinSDKVersionName: android 5.1.6");
        Logger2.d("YSDK_USER_WX", "WeixinSDKVersionCode: 620824064");
        Logger2.d("YSDK_USER_WX", "WeixinClient: " + YsdkFramework.getInstance().getPlatformVersion(ePlatform.WX));
        // 初始化loginHandler
        Looper loginLooper = YsdkFramework.getInstance().getLooper(0);
        // Login runs on looper 0 and everything else on looper 1. Both handlers must exist before
        // login, loginWithLocalRecord and similar calls post to them.
        loginHandler = new LoginHandler(loginLooper);
        Looper dispatchLooper = YsdkFramework.getInstance().getLooper(1);
        dispatchHandler = new DispatchHandler(dispatchLooper);
        lastLoginRet = getLoginRet();
        Logger2.d("YSDK_USER_WX", "WXUserModule init start");
    }

    /**
     * Starts the interactive login on looper 0. A client reply is recorded by handleIntent and
     * checked when loginWithLaunchRecord runs.
     */
    @Override
    public void login() {
        Logger2.d("YSDK_DOCTOR", "WX OK-login");

        Message msg = new Message();
        msg.what = 1;
        loginHandler.sendMessage(msg);
    }

    @Override
    public void setUserListener(UserListener listener) {

        Logger2.d("YSDK_DOCTOR", "WX OK-setUserListener");
        userListener = listener;
    }

    /**
     * Returns the raw pending record, or null once launchLoginAsync or logout has cleared it. Its
     * status is not restamped the way getLoginRet restamps the stored record.
     */
    @Override
    public UserLoginRet getLaunchRecord() {

        return pendingLoginRet;
    }

    /**
     * Runs on the caller's thread. A record of another type gets an immediate failure (ret -1,
     * flag 8002), sent straight to the listener without toUserLoginRet or any report. A
     * WxUserLoginRet goes to requestLoginByCode.
     */
    @Override
    public void loginWithCloudRecord(UserLoginRet loginRet) {
        if (!(loginRet instanceof WxUserLoginRet)) {
            Logger2.e("YSDK_CG_LOGIN", "userLoginRet type error");
            loginRet = new WxUserLoginRet();
            loginRet.ret = -1;
            loginRet.flag = 8002;
            userListener.OnLoginNotify(loginRet);
            return;
        }
        requestLoginByCode((WxUserLoginRet) loginRet);
    }

    /**
     * true selects autoLoginAsync (types 9 to 11), and false selects localLoginAsync (types 2, 3
     * and 5).
     */
    @Override
    public void loginWithLocalRecord(boolean isFirstLogin) {
        Logger2.d("YSDK_DOCTOR", "WX OK-loginWithLocalRecord");

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = isFirstLogin ? 1 : 0;
        dispatchHandler.sendMessage(msg);
    }

    /**
     * Consumes the record stored by handleIntent, on looper 1.
     */
    @Override
    public void loginWithLaunchRecord() {
        Logger2.d("YSDK_DOCTOR", "WX OK-loginWithLaunchRecord");

        Message msg = new Message();
        msg.what = 3;
        dispatchHandler.sendMessage(msg);
    }

    @Override
    public void loginWithMemory() {
        Logger2.d("YSDK_DOCTOR", "WX not support this kind of login");
    }

    /**
     * Clears the table row and both in-memory records under the monitor that getLoginRet uses.
     * fromLoginIntent and lastRefreshTime keep their values, and no listener is notified.
     */
    @Override
    public void logout() {
        Logger2.d("YSDK_USER_WX", "logout");
        int userNum;
        synchronized (this) {
            userNum = WxUserTableModel.clearLoginRet();
            lastLoginRet = null;
            pendingLoginRet = null;
        }
        Logger2.d("logoutAsync userNum:" + userNum);
    }

    /**
     * Decides whether an intent is a client callback and records it; it starts no login itself. It
     * returns null when the intent has no extras or lacks wx_callback. It also returns null when
     * the intent is neither an onReq nor a reply whose transaction is YSDKAuthLogin.
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        // 判断该intent是否是微信反馈
        Logger2.d("YSDK_DOCTOR", "WX handleIntent");
        // Extras are copied into a new Bundle. If copying throws, the bundle stays empty and the
        // wx_callback check below returns null.
        Bundle bundle = new Bundle();
        try {
            if (intent == null || intent.getExtras() == null) {
                Logger2.w("YSDK_USER_WX", "WX handleIntent Bundle EMPTY");
                Logger2.d("YSDK_LOGIN_WX", "wx handleIntent intent or extras null");
                return null;
            }
            bundle.putAll(intent.getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!bundle.containsKey("wx_callback")) {
            return null;
        }
        String wxCallbackFlag = bundle.getString("wx_callback");
        String transaction = bundle.getString("wx_transaction");
        // getInt yields 0 when wx_errCode is absent, which equals ERR_OK, so a callback without a
        // code is handled as success.
        int flag = bundle.getInt("wx_errCode");
        String msg = bundle.getString("wx_errStr");
        Logger2.d("YSDK_USER_WX", "handleWXCallback flag: " + flag);
        Logger2.d("YSDK_USER_WX", "handleWXCallback wxCallbackFlag: "
                + wxCallbackFlag);
        Logger2.d("YSDK_USER_WX", "handleWXCallback transaction: " + transaction);
        // onReq is checked first, so a wakeup is never treated as an auth reply, even when its
        // transaction matches.
        if ("onReq".equals(wxCallbackFlag)) {
            WakeupRet res = handleReqIntent(flag, msg, bundle);
            Logger2.d("YSDK_LOGIN_WX", "wx handleIntent " + res.ret);
            return res;
        } else if ("YSDKAuthLogin".equals(transaction)) {
            return handleLoginIntent(flag, msg, bundle);
        }
        return null;
    }

    @Override
    public Object getPlatformObject() {
        return wxApi;
    }

    // --------------------------------- 透传函数 ------------------------------------
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Activity results are not consumed by this module.
        return false;
    }

    /**
     * Reports the auto request with code 3 and status 0 only when autoLoginLocal posted a token
     * check, and -1 otherwise.
     */
    public void autoLoginAsync() {
        Logger2.d("YSDK_USER_WX", "autoLoginAsync");
        LoginRequester.sendLoginRequest(autoLoginLocal(getLoginRet()), "3", ePlatform.WX);
    }

    /**
     * Local login from the stored record. A valid record is checked as type 2, and a near-expired
     * access token is refreshed as type 3. Anything else fails at once as type 5 with flag 3100.
     * Only the posted check gives status 0 in the request report, which is tagged 7 when auth is
     * enabled and 8 otherwise.
     */
    public void localLoginAsync() {
        Logger2.d("YSDK_USER_WX", "localLoginAsync");

        int loginType;
        WxUserLoginRet wxUserInfo = getLoginRet();
        int results = -1;
        if (wxUserInfo != null && wxUserInfo.ret == 0) {
            Logger2.d("YSDK_LOGIN_WX", "wx local login async");
            // accessToken未过期的情况，走异步流程从后台验证accessToken
            Logger2.d("YSDK_USER_WX", "REQUEST_TICKET_CHECK_TOKEN");
            LoginRequest request = new LoginRequest();
            request.requestTime = System.currentTimeMillis();
            request.loginType = 2;
            request.loginRet = wxUserInfo;
            LoginCallback cb = new LoginCallback(request);
            WxVerifyLoginRequest loginRequest = new WxVerifyLoginRequest(request.loginType, wxUserInfo.open_id, wxUserInfo.accessToken, wxUserInfo.refreshToken, wxUserInfo.getRegChannel(), 1,cb);
            // 与会话后台验票
            RequestDispatcher.getInstance().postRequest(loginRequest);
            results = 0;
        } else if (wxUserInfo != null && 102002 == wxUserInfo.flag) {// token过期，自动刷新token流程
            loginType = 3;
            refreshWXToken(loginType, wxUserInfo);
        } else {
            // 表示账户未登录或者accessToken已经过期
            Logger2.d("YSDK_LOGIN_WX", "wx local login async fail");
            loginType = 5;
            WxUserLoginRet ret = new WxUserLoginRet();
            ret.platform = 2;
            ret.ret = 1;
            ret.flag = 3100;
            ret.msg = "wx local token invalid";
            notifyGameLogin(ret, loginType);
            requestLogin(loginType, ret, null, System.currentTimeMillis(), true);
        }
        LoginRequester.sendLoginRequest(results, YsdkFramework.getInstance().isAuthEnabled() ? "7" : "8", ePlatform.WX);
    }

    // --------------------------------- 统一回调函数 ------------------------------------
    protected void requestLogin(int loginType, WxUserLoginRet loginRet, Map extraInfo, long requestTime, boolean sync) {
        // Reports one login outcome. It looks up the type's config, with tag 0 for unmapped types,
        // and fills one shared extraInfo map with both the parameter fields and the success or
        // failure event. Example: type 3 has tag 2, so it is reported as 7 when auth is enabled
        // and as 8 otherwise.
        LoginConfig eventInfo = null;
        if (LOGIN_CONFIGS.containsKey(loginType)) {
            eventInfo = (LoginConfig) LOGIN_CONFIGS.get(loginType);
        }
        if (eventInfo == null) {
            eventInfo = new LoginConfig("YSDK_User_Login_FirstLogin_WX", "0", ReportType.Default);
        }

        if ("2".equals(eventInfo.tag)) {// 热启处理
            Logger2.d("YSDK_USER_WX", "auto login");
            if (YsdkFramework.getInstance().isAuthEnabled()) {
                eventInfo.tag = "7";
            } else {
                eventInfo.tag = "8";
            }
        }

        if (extraInfo == null) {
            extraInfo = new HashMap();
        }

        reportLoginParams(loginType, loginRet, eventInfo.tag, extraInfo);
        reportLoginResult(loginRet, requestTime, sync, eventInfo.loginTypeCode, extraInfo);
    }

    void reportLoginResult(WxUserLoginRet loginRet, long requestTime, boolean sync, ReportType reportType, Map extraInfo) {
        // Success depends on flag alone, not ret. Example: RealNameCallback.onStart sets ret 1 and
        // flag 3103, which is reported as a failure with code 3103.
        int errorCode = loginRet.flag;
        if (errorCode == 0) {
            EventReport.reportLoginSuccess(errorCode, loginRet.msg, 2, loginRet.open_id, extraInfo, requestTime, sync, reportType, "");
        } else {
           EventReport.reportLoginFail(errorCode, loginRet.msg, 2, loginRet.open_id, extraInfo, requestTime, sync, reportType, "");
        }
    }

    /**
     * ticket is the numeric login type and loginType is the config tag. Exceptions are logged, so
     * a bad field cannot stop reportLoginResult, which runs next.
     */
    void reportLoginParams(int loginType, WxUserLoginRet authRet, String loginTypeCode, Map extraInfo) {
        try {
            extraInfo.put("ticket", loginType + "");
            extraInfo.put("isFirst", String.valueOf(authRet.getUserType()));
            extraInfo.put("channel", YsdkFramework.getInstance().getChannelId());
            extraInfo.put("regChannel", authRet.getRegChannel());
            extraInfo.put("offerid", YsdkFramework.getInstance().getOfferId());
            extraInfo.put("loginPlatform", "wx");
            extraInfo.put("loginType", loginTypeCode);
            extraInfo.put("loginErrorCode", String.valueOf(authRet.flag));
            extraInfo.put("loginResponseErrorCode",String.valueOf(authRet.errorCode));
            extraInfo.put("loginIsVisitor", ZenvaRioManager.getInstance().isTimeLimited() ? "1" : "0");
            Logger2.d("loginIsVisitor" + (ZenvaRioManager.getInstance().isTimeLimited() ? "1" : "0"));
        } catch (Exception e) {
            Logger2.e("YSDK_USER_WX", e);
        }
    }

    /**
     * First-login group: the auth reply (1) and the wakeup exchange, token check and failure (6,
     * 7, 8).
     */
    boolean isFirstLoginType(int loginType) {
        return 1 == loginType
                || 6 == loginType
                || 7 == loginType
                || 8 == loginType;
    }

    /**
     * Local group: check (2), refresh (3) and failure (5) from localLoginAsync; guest retries also
     * use type 2.
     */
    boolean isLocalLoginType(int loginType) {
        return 5 == loginType
                || 2 == loginType
                || 3 == loginType;
    }

    /**
     * Auto group from autoLoginLocal: check (9), refresh (10) and failure (11).
     */
    boolean isLaunchLoginType(int loginType) {
        return 11 == loginType
                || 9 == loginType
                || 10 == loginType;
    }

    /**
     * Tags the caller's record with 0, 1 or 2 for the first, local and auto groups; other types
     * such as 12 leave the tag unchanged. The listener receives toUserLoginRet's result, so a
     * record with flag 102002 reaches the game as 3102 and also starts a refresh.
     */
    public void notifyGameLogin(WxUserLoginRet loginRet, int loginType) {
        if (loginRet == null) {
            loginRet = new WxUserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 2004;
            loginRet.msg = "notify game login ret is null";
        }
        if (isFirstLoginType(loginType)) {
            loginRet.setLoginType(0);
        } else if (isLocalLoginType(loginType)) {
            loginRet.setLoginType(1);
        } else if (isLaunchLoginType(loginType)) {
            loginRet.setLoginType(2);
        }
        Logger2.d("YSDK_USER_WX", "notifyGameLogin:" + loginRet.toString());
        if (userListener != null) {
            Logger2.d("YSDK_LOGIN_WX", "notify login ret " + loginRet.ret + " , flag " + loginRet.flag);
            userListener.OnLoginNotify(toUserLoginRet(loginRet));
            Logger2.d("YSDK_USER_WX", "mWXUserListener.OnLoginNotify");
        } else {
            Logger2.w("YSDK_USER_WX", "mWXUserListener not set");
        }
    }

    // --------------------------------- 上报函数 ------------------------------------
    private void reportUserInfo(int ticket, int errorCode, String msg, String openId, Map extraInfo, long requestTime) {
        // Tickets used by callers: 0 for server success and for the local-record failure in
        // queryUserInfoAsync, 1 for a cache hit, 2 for a cache miss and 4 for a server failure.
        if (null == extraInfo) {
            extraInfo = new HashMap();
        }

        extraInfo.put("ticket", ticket + "");
        EventReport.reportPlatformUserEvent("YSDK_User_UserInfo_WX", errorCode, msg, 2, openId, extraInfo, requestTime, true);
    }
}
