/*
 * Connects the QQ Open SDK to the game-facing user module. It starts interactive logins, restores
 * a login from the stored record, a wake-up intent or a cloud record, and answers user-info
 * queries. Public methods post message codes to two handlers: one on looper 0 for interactive
 * login, and one on looper 1 for all other work, so these steps run on those loopers in the order
 * posted. Each login path wraps its token in a LoginState and posts a QqLoginRequest.
 * LoginResultCallback then runs the anti-addiction check, pushes the token into the SDK session,
 * persists the record and notifies the game listener. The cached localRecord and launchRecord are
 * shared between these paths, and outcomes are also sent as events through EventReport.
 */
package ysdk.qq.login;

import app.device.info.DeviceInfo;
import app.log.Logger2;
import app.util.CommonUtils;
import app.util.StringUtils;
import a.a.a.a.module.ModuleBase;
import app.zenvario.ZenvaRioManager;
import app.stat.EventReport;
import app.stat.ReportType;
import app.user.LoginRequester;
import app.user.login.InnerUserListener;
import app.user.login.UserPersonInfo;
import qq.userinfo.db.QQUserTableModel;
import app.qq.account.QqLoginRequest;
import app.qq.account.QqUserCheckResponse;
import app.qq.account.QqUserInfoRequest;
import app.qq.account.QqUserInfoResponse;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.tips.UserTips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both handlers are created in onInit, so onInit must run before login, loginWithLocalRecord,
 * loginWithLaunchRecord, queryUserInfo or loginWithCloudRecord post any message.
 */
public class QQUserModule extends ModuleBase implements InnerUserListener {
    /**
     * Game listener for login and relation results, set by setUserListener; notifyGameLoginRet and
     * notifyRelation skip the notification while it is null.
     */
    private UserListener userListener = null;

    private Context context = null;

    // qq 登录态/数据
    private Tencent tencent = null;
    /**
     * Cached stored login record. getLocalLoginRet loads it lazily from the table, saveRecordToDb
     * replaces it and logout clears it; each getLocalLoginRet call rewrites its ret and flag in
     * place.
     */
    private QqLoginResult localRecord = null;        //本地用户
    /**
     * Set only by parseWakeupIntent; cleared by logout.
     */
    private QqLoginResult launchRecord = null;        //拉起用户数据

    // 消息处理
    private Handler loginHandler = null;
    /**
     * Runs message codes 2 to 6 on looper 1, while loginHandler handles only code 1 on looper 0.
     */
    private Handler callbackHandler = null;        // 分发给自己

    /**
     * Context for one login attempt, shared between the request and its callbacks. loginType is 0
     * for interactive, cloud-record and visitor re-check logins, 1 for stored-record login, 2 for
     * auto login and 3 for launch-record login; it picks both the game-facing login type and the
     * reported login type.
     */
    protected class LoginState {
        /**
         * Token record being verified; callbacks fill and mutate it in place, then persist it and
         * pass the same object to the game.
         */
        public QqLoginResult loginRet;
        public int loginType;
        /**
         * Milliseconds since the epoch when the attempt began; used as the report timestamp.
         */
        public long startTime;
        /**
         * Only checkTokenAndNotify sets this, so only the visitor-switch re-check closes the
         * registration window on failure; the value is also forwarded to checkLoginRules.
         */
        public boolean windowCloseNeeded = false;
    }

    /**
     * Context for one user-info query: the openid it targeted, its start time for reporting, and
     * an optional listener that replaces the module-wide userListener for the reply.
     */
    protected class RelationQueryState {
        public long timestamp = 0;
        public String openId = "";
        public UserRelationListener listener = null;
    }

    /**
     * Sets the module name only; the SDK client, handlers and cached record are created later in
     * onInit.
     */
    public QQUserModule() {
        moduleName = "user_qq";
        Logger2.info("YSDK_DOCTOR", "new QQUserModule");
    }

    /**
     * The SDK client is built only when an app id is configured; otherwise tencent stays null and
     * startQqLogin later answers with flag 1005. The stored record's token is then pushed into the
     * client, so the SDK session matches the cached login from startup.
     */
    @Override
    public void onInit() {
        Logger2.info("YSDK_USER_QQ", "QQUserModule init start");
        context = YsdkFramework.getInstance().getContext();
        //设置QQ的appid
        String appid = YsdkFramework.getInstance().getQqAppId();
        if (!StringUtils.isEmpty(appid)) {
            UserTips.logOpenSdkException();
            tencent = Tencent.createInstance(appid, context);
            Tencent.setIsPermissionGranted(true, DeviceInfo.getDeviceModel());
        } else {
            Logger2.warn("appid or appkey may be null");
        }

        Logger2.info("YSDK_USER_QQ", "OpenSDK: 3.5.10.lite");
        Logger2.info("YSDK_USER_QQ", "QQClient: " + YsdkFramework.getInstance().getPlatformVersion(ePlatform.QQ));
        Looper loginLooper = YsdkFramework.getInstance().getLooper(0);
        loginHandler = new LoginHandler(loginLooper);
        Looper callbackLooper = YsdkFramework.getInstance().getLooper(1);
        callbackHandler = new MessageHandler(callbackLooper);

        //读取DB中的数据
        QqLoginResult ret = getLocalLoginRet();
        localRecord = ret;
        if (ret != null) {
            setSessionToken(ret.open_id, ret.accessToken, ret.accessTokenExpire);
        }
        Logger2.info("YSDK_USER_QQ", "QQUserModule init end");
    }

    @Override
    protected void onStart() {
        QqManifestChecker.checkManifest();
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger2.info("YSDK_DOCTOR", "QQ OK-setUserListener");
        userListener = listener;
    }

    /**
     * Posts code 1 to loginHandler; startQqLogin runs on looper 0, and the result arrives later
     * through qqListener.
     */
    @Override
    public void login() {
        Logger2.info("YSDK_DOCTOR", "QQ OK-login");
        Message msg = new Message();
        msg.what = 1;
        loginHandler.sendMessage(msg);
    }

    /**
     * Not supported for this platform: it only logs and never notifies the listener.
     */
    @Override
    public void loginWithMemory() {
        Logger2.info("YSDK_DOCTOR", "QQ not support this kind of login");
    }

    /**
     * Clearing both records and the table under the same monitor that getLocalLoginRet holds means
     * a concurrent read never sees a half-cleared state; the next read reloads from the emptied
     * table. The SDK session is logged out only while it is still valid.
     */
    @Override
    public void logout() {
        Logger2.info("YSDK_DOCTOR", "QQ OK-logout");
        synchronized (this) {
            localRecord = null;
            launchRecord = null;
            //清空登录信息
            QQUserTableModel.clearLoginRecords();
        }
        if (tencent != null && tencent.isSessionValid()) {
            tencent.logout(context);
        }
    }

    /**
     * isChangeToCg selects the path in handleCallbackMessage: true runs autoLoginAsync (login type
     * 2, no game notification on success), false runs localLoginAsync (login type 1).
     */
    @Override
    public void loginWithLocalRecord(boolean isChangeToCg) {
        Logger2.info("YSDK_DOCTOR", "QQ OK-loginWithLocalRecord");
        Message msg = new Message();
        msg.what = 2;
        msg.obj = isChangeToCg;
        callbackHandler.sendMessage(msg);
    }

    /**
     * Only a QqLoginResult can be replayed; any other type is answered at once, on the caller's
     * thread, with ret -1 and flag 3100 through userListener.
     */
    @Override
    public void loginWithCloudRecord(UserLoginRet userLoginRet) {
        Logger2.info("YSDK_CG_LOGIN", "loginWithCloudRecord");
        if (!(userLoginRet instanceof QqLoginResult)) {
            Logger2.error("YSDK_CG_LOGIN", "userLoginRet type error");
            userLoginRet = new QqLoginResult();
            userLoginRet.ret = -1;
            userLoginRet.flag = 3100;
            userListener.OnLoginNotify(userLoginRet);
            return;
        }
        loginWithCloudRecordInner((QqLoginResult) userLoginRet);
    }

    /**
     * Posts code 3; launchLoginAsync then checks launchRecord, which only a wake-up intent handled
     * by handleIntent can have filled.
     */
    @Override
    public void loginWithLaunchRecord() {
        Logger2.info("YSDK_DOCTOR", "QQ OK-loginWithLaunchRecord");
        Message msg = new Message();
        msg.what = 3;
        callbackHandler.sendMessage(msg);
    }

    /**
     * The record built from the last wake-up intent, or null before one arrives or after logout.
     */
    @Override
    public UserLoginRet getLaunchRecord() {
        return launchRecord;
    }

    /**
     * The listener travels in msg.obj; a null listener makes the reply go to userListener instead.
     */
    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger2.info("YSDK_USER_QQ", "QQ OK-queryUserInfo");
        Message message = callbackHandler.obtainMessage(4);
        message.obj = listener;
        callbackHandler.sendMessage(message);
    }

    /**
     * Runs on the caller's thread and recomputes the cached token expiry before converting, so the
     * returned ret and flag reflect the current time.
     */
    @Override
    public UserLoginRet getLoginRecord() {
        Logger2.info("YSDK_USER_QQ", "QQ OK-getLoginRecord");
        Logger2.info("YSDK.UserModule", "getLoginRecord");
        QqLoginResult qqret = getLocalLoginRet();
        return toUserLoginRet(qqret);
    }

    /**
     * An intent counts as a wake-up when its platform id (read from platformId, falling back to
     * platform) is qq_m, or when it carries a current_uin; otherwise null is returned and
     * launchRecord is left untouched.
     */
    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger2.info("YSDK_DOCTOR", "QQ handleIntent");
        if (intent == null) {
            return null;
        }
        //外部拉起QQ
        Bundle fullBundle = intent.getExtras();
        String platformId = fullBundle.getString("platformId");
        if (StringUtils.isEmpty(platformId)) {
            platformId = fullBundle.getString("platform");
        }
        if ("qq_m".equals(platformId)) {
            return parseWakeupIntent(intent);
        } else if (!StringUtils.isEmpty(fullBundle.getString("current_uin"))) {
            return parseWakeupIntent(intent);
        } else {
            return null;
        }
    }

    @Override
    public Object getPlatformObject() {
        return tencent;
    }

    /**
     * Only these two request codes are routed to the SDK. The shared qqListener first gets a fresh
     * interactive LoginState, because its callbacks read state. Returning true tells the caller
     * the result was consumed.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info("YSDK_USER_QQ", "onActivityResult requestCode:" + requestCode);
        Logger2.info("YSDK_USER_QQ", "onActivityResult resultCode:" + resultCode);
        if (requestCode == 11101 || requestCode == 10102) {
            LoginState state = new LoginState();
            state.startTime = System.currentTimeMillis();
            state.loginType = 0;
            qqListener.setState(state);
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            return true;
        }
        return false;
    }

    // 处理事件的handler
    private class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleCallbackMessage(msg);
        }
    }

    /**
     * Codes: 2 is local or auto login, chosen by the Boolean in obj (anything else counts as
     * false); 3 is launch-record login; 4 is a user-info query; 5 is a visitor-switch re-check
     * with the switch in arg1; 6 is cloud-record login. Unknown codes are ignored.
     */
    private void handleCallbackMessage(Message msg) {
        switch (msg.what) {
            case 2: {
                boolean isCG = false;
                if (msg.obj instanceof Boolean) {
                    isCG = (Boolean) msg.obj;
                }
                if (isCG) {
                    Logger2.debug("YSDK_USER_QQ", "localLoginAsync is auto!!!");
                    autoLoginAsync();
                } else {
                    Logger2.debug("YSDK_USER_QQ", "localLoginAsync is not auto!!!");
                    //读取本地TOKEN登入 正常login
                    localLoginAsync();
                }
            }
            break;

            case 3: {
                launchLoginAsync();
            }
            break;

            case 4: {
                // Any obj that is not a listener, including null, falls back to the module-wide
                // userListener.
                if (msg.obj instanceof UserRelationListener) {
                    queryUserInfoAsync((UserRelationListener) msg.obj);
                } else {
                    Logger2.debug("YSDK_USER_QQ", "queryUserInfoAsync listener is null");
                    queryUserInfoAsync(null);
                }
            }
            break;
            case 5: {
                //校验token 并回调
                if (msg.obj instanceof QqLoginResult) {
                    QqLoginResult ret = (QqLoginResult) msg.obj;
                    checkTokenAndNotify(ret, msg.arg1);
                }
            }
            break;
            case 6: {
                cgInnerLoginAsync();
            }
            default:
                break;
        }
    }

    /**
     * Replays the cloud record that loginWithCloudRecordInner just saved; getLocalLoginRet returns
     * that record with its expiry flags recomputed. An expired token is answered with flag 3100
     * and login type 0. Otherwise the record is verified like an interactive login. Neither path
     * sends a LoginRequester report.
     */
    private void cgInnerLoginAsync() {
        Logger2.info("cgInnerLoginAsync");
        QqLoginResult ret = getLocalLoginRet();

        if (ret == null || ret.ret != 0) {
            QqLoginResult loginRet = new QqLoginResult();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "qq local token invalid";
            //无法刷新 直接通知游戏
            notifyGameLoginRet(loginRet, 0);
            reportQQLogin(0, loginRet, null, System.currentTimeMillis());
            return;
        }
        LoginState state = new LoginState();
        state.loginRet = ret;
        state.startTime = System.currentTimeMillis();
        state.loginType = 0;

        LoginResultCallback callback = new LoginResultCallback(state);
        QqLoginRequest req = new QqLoginRequest(state.loginType,
                ret,
                callback);
        RequestDispatcher.getInstance().postRequest(req);
    }

    private void loginWithCloudRecordInner(QqLoginResult cloudRecord) {
        //保存用户信息
        Logger2.info("YSDK_CG_LOGIN", "loginWithCloudRecordInner");
        // Saving first sets localRecord, so the code-6 handler reads this record and not an older
        // one.
        saveRecordToDb(cloudRecord);
        Logger2.info("YSDK_DOCTOR", "QQ OK-loginWithCloudRecordInner");
        Message msg = new Message();
        msg.what = 6;
        callbackHandler.sendMessage(msg);
    }

    // 读取的数据库的记录
    private QqLoginResult readLocalRecordFromDb() {
        Logger2.info("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");
        return QQUserTableModel.getLatestLoginRecord();
    }

    // 保存用户信息到数据库
    private void saveRecordToDb(QqLoginResult userInfo) {
        // Updates the in-memory cache before the table, so getLocalLoginRet sees the new record
        // without a reload.
        Logger2.info("YSDK_USER_QQ", "save QQUserLoginRet To DB");
        localRecord = userInfo;
        QQUserTableModel.saveLoginRecord(userInfo);
    }

    // 读取本地数据
    private synchronized QqLoginResult getLocalLoginRet() {
        //读取缓存中的登录信息
        Logger2.info("YSDK_USER_QQ", "getQQUserLoginRet");
        // A table read happens only when the cache is null. After that the same object is returned
        // each time, with its ret and flag recomputed from the current time in seconds.
        if (localRecord == null) {
            Logger2.info("YSDK.UserModule", "qqUserModule getLoginRecord == null");
            localRecord = readLocalRecordFromDb();
            Logger2.info("YSDK.UserModule", "qqUserModule mLocalLoginRet= " + localRecord.toString());
        }

        //校验token的时候有几种原因过期
        //1、payToken 过期
        //2、accessToken 过期

        long current = System.currentTimeMillis() / 1000;
        // The access token counts as expired one day (86400 s) before its stored expiry. For
        // example, with accessTokenExpire = now + 80000 the test now > expire - 86400 holds, so
        // the record gets ret 1 and flag 101001. This check wins when both tokens are near expiry.
        if (current > localRecord.accessTokenExpire - 86400) {
            //access_token过期
            Logger2.info("YSDK.UserModule", "getLoginRecord 2");
            localRecord.ret = 1;
            localRecord.flag = 101001;
        } else if (current > localRecord.payTokenExpire - 43200) {
            //pay_token过期
            Logger2.info("YSDK.UserModule", "getLoginRecord 3");
            // Reached only when the access token has more than a day left. The pay token is
            // treated as expired 12 hours (43200 s) early, so a pay token given the 6-day (518400
            // s) lifetime used elsewhere here is marked 101002 after 5.5 days (475200 s).
            localRecord.ret = 1;
            localRecord.flag = 101002;
        } else {
            Logger2.info("YSDK.UserModule", "getLoginRecord 4");
            // ret 0 here is what the login and query paths require before they post a request.
            localRecord.ret = 0;
            localRecord.flag = 0;
        }
        Logger2.info("YSDK_USER_QQ", "getQQUserLoginRet："+localRecord.flag);
        return localRecord;
    }

    // 设置到openid内
    private void setSessionToken(String openId, String token, long tokenExpire) {
        // Null ids and tokens become empty strings before reaching the SDK. The stored expiry is
        // absolute seconds, but the SDK takes remaining seconds as text: tokenExpire = now + 7200
        // becomes "7200", and the clearing call in startQqLogin with 0 passes a negative value.
        if (openId == null) {
            openId = "";
        }
        if (token == null) {
            token = "";
        }
        if (tencent != null) {
            tencent.setOpenId(openId);
            long expires = tokenExpire - (System.currentTimeMillis() / 1000);
            tencent.setAccessToken(token, expires + "");
        }
    }

    // 拉起登录
    private void startQqLogin() {
        // Needs both the SDK client and a current activity; without either it fails at once with
        // flag 1005 and sends ret -1 in the login request report. On the other path the outcome
        // arrives later in qqListener, and the request report goes out with ret 0 before any
        // result.
        UserTips.logQQLoginTips();
        int ret = 0;
        Activity aty = YsdkFramework.getInstance().getActivity();
        if (tencent != null && aty != null) {
            // 登录时候,先清空accessToken和openid,防止session未生效的情况下使用
            setSessionToken("", "", 0);
            Logger2.debug("YSDK_USER_QQ", aty.toString());
            // state is set on the shared listener before tencent.login, so the callbacks see this
            // attempt's type and start time.
            LoginState state = new LoginState();
            state.startTime = System.currentTimeMillis();
            state.loginType = 0;
            qqListener.setState(state);
            tencent.login(aty, "all", qqListener);
        } else {
            QqLoginResult loginResult = new QqLoginResult();
            loginResult.platform = 1;
            loginResult.ret = 1;
            loginResult.flag = 1005;
            loginResult.msg = "qq sdk init failed";
            ret = -1;
            notifyGameLoginRet(loginResult, 0);
            reportQQLogin(0, loginResult, null, System.currentTimeMillis());
        }
        LoginRequester.sendLoginRequest(ret, "1", ePlatform.QQ);
    }

    // 校验token
    private void checkTokenAndNotify(QqLoginResult ret, int visitor_switch) {
        // Re-runs verification of the same record after the anti-addiction step asked for a
        // visitor switch. The switch value goes on the request, and windowCloseNeeded makes a
        // failure close the registration window. The re-check always runs as login type 0 with a
        // new start time, and a null record is ignored.
        if (ret == null) {
            return;
        }
        LoginState state = new LoginState();
        state.loginRet = ret;
        state.startTime = System.currentTimeMillis();
        state.loginType = 0;
        state.windowCloseNeeded = true;
        LoginResultCallback callback = new LoginResultCallback(state);
        QqLoginRequest req = new QqLoginRequest(state.loginType,
                ret,
                callback);
        req.setVisitorSwitch(visitor_switch);
        RequestDispatcher.getInstance().postRequest(req);
    }

    // 使用本地记录登录
    private void localLoginAsync() {
        // Login type 1 from the stored record. An expired token is answered at once with flag
        // 3100; a valid one is verified through LoginResultCallback, which notifies the game after
        // the anti-addiction check. The request report uses method 7 when auth is enabled and 8
        // otherwise, matching the login type reportQQLogin derives for type 1.
        Logger2.info("localLoginAsync");
        QqLoginResult ret = getLocalLoginRet();

        int resultCode = 0;
        if (ret == null || ret.ret != 0) {
            QqLoginResult loginRet = new QqLoginResult();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "qq local token invalid";
            //无法刷新 直接通知游戏
            resultCode = -1;
            notifyGameLoginRet(loginRet, 1);
            reportQQLogin(1, loginRet, null, System.currentTimeMillis());
        } else {
            LoginState state = new LoginState();
            state.loginRet = ret;
            state.startTime = System.currentTimeMillis();
            state.loginType = 1;

            LoginResultCallback callback = new LoginResultCallback(state);
            QqLoginRequest req = new QqLoginRequest(state.loginType,
                    ret,
                    callback);
            RequestDispatcher.getInstance().postRequest(req);
        }
        String method = "8";
        if (YsdkFramework.getInstance().isAuthEnabled()) {
            method = "7";
        }
        LoginRequester.sendLoginRequest(resultCode, method, ePlatform.QQ);
    }

    /**
     * Same shape as localLoginAsync, with login type 2 and method 2. After a successful check
     * LoginResultCallback persists the refreshed record without notifying the game, and
     * isIgnorableError drops four server error codes silently.
     */
    private void autoLoginAsync() {
        Logger2.info("autoLoginAsync");
        QqLoginResult ret = getLocalLoginRet();

        int resultCode = 0;
        if (ret == null || ret.ret != 0) {
            QqLoginResult loginRet = new QqLoginResult();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "qq local token invalid";
            //无法刷新 直接通知游戏
            resultCode = -1;
            notifyGameLoginRet(loginRet, 2);
            reportQQLogin(2, loginRet, null, System.currentTimeMillis());
        } else {
            LoginState state = new LoginState();
            state.loginRet = ret;
            state.startTime = System.currentTimeMillis();
            state.loginType = 2;

            LoginResultCallback callback = new LoginResultCallback(state);
            QqLoginRequest req = new QqLoginRequest(state.loginType,
                    ret,
                    callback);
            RequestDispatcher.getInstance().postRequest(req);
        }
        LoginRequester.sendLoginRequest(resultCode, "2", ePlatform.QQ);
    }

    /**
     * Uses launchRecord as filled by parseWakeupIntent; it has ret 0 only when the intent carried
     * both tokens. A record whose platform is not 1 is neither verified nor answered, yet the
     * request report still goes out with resultCode 0.
     */
    private void launchLoginAsync() {
        QqLoginResult ret = launchRecord;
        int resultCode = 0;
        if (ret == null || ret.ret != 0) {
            QqLoginResult loginRet = new QqLoginResult();
            loginRet.platform = 1;
            loginRet.ret = 1;
            loginRet.flag = 3100;
            loginRet.msg = "qq launch token invalid";
            //无法刷新 直接通知游戏
            resultCode = -1;
            notifyGameLoginRet(loginRet, 3);
            reportQQLogin(3, loginRet, null, System.currentTimeMillis());
        } else if (ret.platform == 1) {
            checkCloudRecordToken(ret);
        }
        LoginRequester.sendLoginRequest(resultCode, "4", ePlatform.QQ);
    }

    // 拉起登录后校验token
    private void checkCloudRecordToken(QqLoginResult ret) {
        // Posts a type-3 check; on success notifyGameLoginRet maps type 3 to login type 0, and
        // reportQQLogin reports it as 4.
        LoginState state = new LoginState();
        state.loginRet = ret;
        state.startTime = System.currentTimeMillis();
        state.loginType = 3;

        LoginResultCallback callback = new LoginResultCallback(state);
        QqLoginRequest req = new QqLoginRequest(state.loginType,
                ret,
                callback);
        RequestDispatcher.getInstance().postRequest(req);
    }

    // 回调告知游戏
    private void notifyGameLoginRet(QqLoginResult userLoginRet, int flag) {
        // The int is a LoginState login type, not a result flag: 0 and 3 set login type 0, 1 and 2
        // keep their value, and other values leave it unchanged. A null record becomes a failure
        // with flag 1002, so the game still hears back. The record is turned into a new
        // UserLoginRet with both tokens before the listener sees it.
        if (userLoginRet == null) {
            userLoginRet = new QqLoginResult();
            userLoginRet.ret = 1;
            userLoginRet.flag = 1002;
            userLoginRet.msg = "notify game login ret is null";
        }

        switch (flag) {
            case 0:
            case 3: {
                userLoginRet.setLoginType(0);
            }
            break;
            case 1: {
                userLoginRet.setLoginType(1);
            }
            break;
            case 2: {
                userLoginRet.setLoginType(2);
            }
            break;
            default:
                break;
        }

        if (userListener != null && userLoginRet != null) {
            //fill user model
            UserLoginRet newRet = toUserLoginRet(userLoginRet);
            userListener.OnLoginNotify(newRet);
        }
    }

    // fill data
    private UserLoginRet toUserLoginRet(QqLoginResult qqLoginRet) {
        // Adds the access token as type 1 and the pay token as type 2, each with its absolute
        // expiry in seconds; a null input gets no tokens but still platform 1.
        Logger2.info("YSDK_USER_QQ", "QQUserLoginRet2UserLoginRet");
        UserLoginRet ret = new UserLoginRet(qqLoginRet);
        ret.platform = 1;
        if (qqLoginRet != null) {
            UserToken token = new UserToken();
            token.type = 1;
            token.value = qqLoginRet.accessToken;
            token.expiration = qqLoginRet.accessTokenExpire;
            ret.token.add(token);
            token = new UserToken();
            token.type = 2;
            token.value = qqLoginRet.payToken;
            token.expiration = qqLoginRet.payTokenExpire;
            ret.token.add(token);
        }
        return ret;
    }

    // 生成拉起的用户数据
    private WakeupRet parseWakeupIntent(Intent intent) {
        // The openid comes from the intent, else from current_uin. The record gets ret 0 only when
        // both atoken and ptoken are present; then the access token lasts 90 days (7776000 s) and
        // the pay token 6 days (518400 s) from now, and the flag ends at 0. The returned WakeupRet
        // holds all extras as key-value pairs, while the login record goes to launchRecord for
        // loginWithLaunchRecord.
        Bundle msg = intent.getExtras();
        String openId = msg.getString("openid");
        if (StringUtils.isEmpty(openId)) {
            // 没有openid时使用current_uin
            openId = msg.getString("current_uin");
        }

        WakeupRet qqWakeupRet = new WakeupRet();
        qqWakeupRet.platform = 1;
        qqWakeupRet.open_id = openId;
        qqWakeupRet.ext_info = CommonUtils.bundleToKVList(msg);

        QqLoginResult loginResult = new QqLoginResult();
        loginResult.platform = 1;
        loginResult.open_id = openId;
        String accessToken = msg.getString("atoken");
        String payToken = msg.getString("ptoken");
        if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(payToken)) {
            long now = System.currentTimeMillis() / 1000;
            loginResult.flag = 103002;
            loginResult.accessToken = accessToken;
            loginResult.accessTokenExpire = now + 3600 * 24 * 90;
            loginResult.payToken = payToken;
            loginResult.payTokenExpire = now + 3600 * 24 * 6;
            loginResult.ret = 0;
            loginResult.flag = 0;
        }

        String pfKey = msg.getString("pfKey");
        if (!StringUtils.isEmpty(pfKey)) {
            loginResult.pf_key = pfKey;
        }
        launchRecord = loginResult;
        return qqWakeupRet;
    }

    private class LoginHandler extends Handler {
        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is handled; any other code posted to this handler is ignored.
            if (msg.what == 1) {
                startQqLogin();
            }
        }
    }

    /**
     * Finishes a server token check for one LoginState. On success it fills the record from the
     * response; for every type except auto login the anti-addiction rules run first and may hand
     * completion to AntiAddictCallback. On failure it reports flag 100105 with the server error
     * code.
     */
    protected class LoginResultCallback implements ResponseCallback {
        private LoginState state;

        public LoginResultCallback(LoginState state) {
            this.state = state;
        }

        /**
         * Only auto login (type 2) ignores errors, and only the four codes listed; the same codes
         * make handleRelationQueryResult fall back to the local cache.
         */
        private boolean isIgnorableError(QqUserCheckResponse response) {
            if (state.loginType != 2)
                return false;

            switch (response.errorCode) {
                case 100000:
                case 100101:
                case 100102:
                case -65: {
                    return true;
                }
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onResponse(Object requestResponse) {
            // The response is cast without a check, so a response of any other type throws
            // ClassCastException here.
            onLoginResult((QqUserCheckResponse) requestResponse);
        }

        public void onLoginResult(QqUserCheckResponse response) {
            // 校验登录态结果
            Map report = new HashMap();
            if (response.resultCode == 0) {
                state.loginRet.fillFrom(response);
                report.put("isFirst", response.firstLogin + "");
                if (state.loginType != 2) {
                    AntiAddictCallback callback = new AntiAddictCallback(state, report);
                    boolean blocked = ZenvaRioManager.getInstance().checkLoginRules(response.judgeLoginData,
                            response.visitorLoginData,
                            callback,
                            state.windowCloseNeeded);
                    // When blocked, AntiAddictCallback later stores, notifies and reports, so
                    // returning here keeps that from happening twice.
                    if (blocked) {
                        return;
                    }
                } else {
                    // 自动登录需要做token持久化
                    reportQQLogin(state.loginType, state.loginRet, report, state.startTime);
                    // Auto login refreshes the session and storage but returns before
                    // notifyGameLoginRet, so the game gets no callback for a successful auto
                    // login.
                    setSessionToken(state.loginRet.open_id, state.loginRet.accessToken, state.loginRet.accessTokenExpire);
                    saveRecordToDb(state.loginRet);
                    return;
                }

                // Session token first, then storage, then notification: by the time the game is
                // called back, the SDK client and getLoginRecord already see the new token.
                reportQQLogin(state.loginType, state.loginRet, report, state.startTime);
                setSessionToken(state.loginRet.open_id, state.loginRet.accessToken, state.loginRet.accessTokenExpire);
                //保存用户信息
                saveRecordToDb(state.loginRet);
                //回调给游戏
                notifyGameLoginRet(state.loginRet, state.loginType);
                return;
            } else {
                // Ignored auto-login errors end here with no report and no notification.
                if (isIgnorableError(response)) {
                    return;
                }
                QqLoginResult loginRet = new QqLoginResult();
                loginRet.ret = 1;
                loginRet.flag = 100105;
                loginRet.errorCode = response.errorCode;
                loginRet.msg = response.errorMessage;
                // Keeps the openid of the attempted record, so the game can tell which account
                // failed.
                loginRet.open_id = state.loginRet.open_id;
                notifyGameLoginRet(loginRet, state.loginType);
                reportQQLogin(state.loginType, loginRet, null, state.startTime);
                // Only the visitor-switch re-check reaches this, since only it sets
                // windowCloseNeeded.
                if (state.windowCloseNeeded) {
                    ZenvaRioManager.getInstance().onRegisterWindowClose();
                }
                return;
            }
        }
    }

    /**
     * Completes a login that was held by the anti-addiction check. Every path except onVisitorSwitch
     * notifies the game and reports with the caller's report map. The terminal methods mutate
     * loginState.loginRet in place.
     */
    private class AntiAddictCallback implements app.zenvario.callback.AntiAddictCallback {

        /**
         * The state and report map come from LoginResultCallback; the map already holds isFirst
         * from the check.
         */
        private LoginState loginState;
        private Map reportParams;

        public AntiAddictCallback(LoginState state, Map params) {
            this.loginState = state;
            this.reportParams = params;
        }

        //需要实名注册
        @Override
        public void onStart() {
            // Reports a failed login with flag 3103, telling the game that real-name registration
            // is required; nothing is stored.
            QqLoginResult retCode = loginState.loginRet;
            retCode.ret = 1;
            retCode.flag = 3103;
            retCode.msg = "user need register realname";
            notifyGameLoginRet(retCode, loginState.loginType);
            reportQQLogin(loginState.loginType, retCode, reportParams, loginState.startTime);
        }

        //登录成功
        @Override
        public void onResult(AntiAddictRet ret) {
            // Registration finished, so the record is treated as a normal success; as on the
            // direct path, the session token is set before storing and notifying.
            loginState.loginRet.ret = 0;
            loginState.loginRet.flag = 0;
            loginState.loginRet.msg = "user register realname succ";
            setSessionToken(loginState.loginRet.open_id, loginState.loginRet.accessToken, loginState.loginRet.accessTokenExpire);
            //保存用户信息
            saveRecordToDb(loginState.loginRet);
            //回调给游戏
            notifyGameLoginRet(loginState.loginRet, loginState.loginType);
            reportQQLogin(loginState.loginType, loginState.loginRet, reportParams, loginState.startTime);
        }

        //带游客开关重新校验token
        @Override
        public void onVisitorSwitch(int code) {
            // Posts code 5, so checkTokenAndNotify re-checks the same record with the switch
            // value; this callback itself neither notifies nor reports.
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = code;
            msg.obj = loginState.loginRet;
            callbackHandler.sendMessage(msg);
        }

        /**
         * A visitor login completes as a success with ret 0 and flag 0, in the same session,
         * storage and notify order.
         */
        @Override
        public void onVisitorLogin() {
            // 游客登录
            QqLoginResult retCode = loginState.loginRet;
            retCode.ret = 0;
            retCode.flag = 0;
            retCode.msg = "visitor login";

            setSessionToken(retCode.open_id, retCode.accessToken, retCode.accessTokenExpire);
            //保存用户信息
            saveRecordToDb(loginState.loginRet);
            //回调给游戏
            notifyGameLoginRet(loginState.loginRet, loginState.loginType);
            reportQQLogin(loginState.loginType, loginState.loginRet, reportParams, loginState.startTime);
        }

        //玩家未注册实名
        @Override
        public void onExit() {
            // The player did not register; reported as a failure with flag 3101, and nothing is
            // stored.
            QqLoginResult retCode = loginState.loginRet;
            retCode.ret = 1;
            retCode.flag = 3101;
            retCode.msg = "user not register realname";
            notifyGameLoginRet(retCode, loginState.loginType);
            reportQQLogin(loginState.loginType, retCode, reportParams, loginState.startTime);
        }
    }

    /**
     * Carries one query's state to handleRelationQueryResult; the response is cast without a
     * check.
     */
    private class RelationQueryCallback implements ResponseCallback {
        private RelationQueryState state;

        public RelationQueryCallback(RelationQueryState state) {
            this.state = state;
        }

        @Override
        public void onResponse(Object requestResponse) {
            handleRelationResult((QqUserInfoResponse) requestResponse);
        }

        public void handleRelationResult(QqUserInfoResponse response) {
            handleRelationQueryResult(response, state);
        }
    }

    /**
     * One instance, qqListener, serves every interactive attempt. setState must be called before
     * each SDK call that may answer it, because the cancel, complete and error callbacks read
     * state.
     */
    protected class QQLoginListener implements IUiListener {
        private LoginState state;

        public void setState(LoginState state) {
            this.state = state;
        }

        @Override
        public void onCancel() {
            // A user cancel becomes a failure with flag 1001.
            Logger2.info("QQLoginCallback onCancel");
            QqLoginResult loginResult = new QqLoginResult();
            loginResult.ret = 1;
            loginResult.flag = 1001;
            loginResult.msg = "qq login user canceled";
            notifyGameLoginRet(loginResult, state.loginType);
            reportQQLogin(state.loginType, loginResult, null, state.startTime);
        }

        @Override
        public void onWarning(int code) {
            Logger2.info("YSDK_USER_QQ", "QQLoginCallback onWarning " + code);
        }

        @Override
        public void onComplete(Object arg0) {
            Logger2.info("QQLoginCallback onComplete");

            // A result that is not JSON is only reported; the game gets no notification on this
            // path.
            if (!(arg0 instanceof JSONObject)) {
                Logger2.info(" YSDK_LOGIN_QQ", "qq login callback obj err");
                Logger2.info("QQLoginCallback onComplete \uFF0Carg0 instanceof JSONObject ");

                QqLoginResult loginResult = new QqLoginResult();
                loginResult.ret = 1;
                loginResult.flag = 101003;
                loginResult.msg = "QQLoginCallback onComplete \uFF0Carg0 instanceof JSONObject ";
                reportQQLogin(state.loginType, loginResult, null, state.startTime);
                return;
            }

            JSONObject response = (JSONObject) arg0;
            try {
                String accessToken = response.optString("access_token");
                // A missing or non-numeric expires_in makes parseInt throw, which ends in the
                // catch with flag 101003.
                int expires_in = Integer.parseInt(response.optString("expires_in"));

                QqLoginResult loginResult = new QqLoginResult();
                loginResult.open_id = response.optString("openid");
                long current = System.currentTimeMillis() / 1000;
                // An empty token fails with flag 101000, but the remaining fields are still read;
                // getString throws a JSONException if pay_token, pf or pfkey is missing, which
                // also ends in the catch.
                if (TextUtils.isEmpty(accessToken)) {
                    loginResult.ret = 1;
                    loginResult.flag = 101000;
                } else {
                    loginResult.ret = 0;
                    loginResult.flag = 0;
                    loginResult.accessToken = accessToken;
                    // expires_in is relative: for example, 7776000 received now becomes an
                    // absolute expiry 90 days ahead, in seconds.
                    loginResult.accessTokenExpire = current + expires_in;
                }

                loginResult.payToken = response.getString("pay_token");
                // No pay-token lifetime is read from the response; 6 days (518400 s) is assumed,
                // and getLocalLoginRet treats it as expired after 5.5 days.
                loginResult.payTokenExpire = current + 3600 * 24 * 6;
                loginResult.pf = response.getString("pf");
                loginResult.pf_key = response.getString("pfkey");
                // create_timestamp is in milliseconds, unlike the token expiries, which are in
                // seconds.
                loginResult.create_timestamp = System.currentTimeMillis();
                if (loginResult.ret == 0) {
                    Logger2.info(" YSDK_LOGIN_QQ", "check token");
                    // Replacing state.loginRet lets LoginResultCallback fill and persist this
                    // fresh record.
                    state.loginRet = loginResult;
                    LoginResultCallback callback = new LoginResultCallback(state);
                    QqLoginRequest req = new QqLoginRequest(state.loginType,
                            loginResult,
                            callback);
                    RequestDispatcher.getInstance().postRequest(req);
                } else {
                    Logger2.info(" YSDK_LOGIN_QQ", "token empty");
                    notifyGameLoginRet(loginResult, state.loginType);
                    reportQQLogin(state.loginType, loginResult, null, state.startTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
                QqLoginResult loginResult = new QqLoginResult();
                loginResult.platform = 1;
                loginResult.ret = 1;
                loginResult.flag = 101003;
                loginResult.msg = e.toString();
                notifyGameLoginRet(loginResult, state.loginType);
                reportQQLogin(state.loginType, loginResult, null, state.startTime);
            }
        }

        @Override
        public void onError(UiError error) {
            // An SDK error becomes flag 1002, with the SDK code and detail in msg.
            QqLoginResult loginResult = new QqLoginResult();
            loginResult.platform = 1;
            loginResult.ret = 1;
            loginResult.flag = 1002;
            loginResult.msg = "QQLoginCallback onError " + error.errorCode + " " + error.errorDetail;
            notifyGameLoginRet(loginResult, state.loginType);
            reportQQLogin(state.loginType, loginResult, null, state.startTime);
        }
    }

    /**
     * Shared by startQqLogin and onActivityResult, each of which sets its state before handing it
     * to the SDK.
     */
    private QQLoginListener qqListener = new QQLoginListener();

    private void notifyRelation(UserRelationRet relationRet) {
        if (userListener != null && relationRet != null) {
            userListener.OnRelationNotify(relationRet);
        }
    }

    // 处理用户信息查询
    private void handleRelationQueryResult(QqUserInfoResponse response, RelationQueryState state) {
        // Builds one UserRelationRet and reports it with a ticket: 0 for server success, 1 for
        // cache success, 2 for a cache miss, 4 for empty person info or any other server error;
        // queryUserInfoAsync uses 3 for not logged in.
        UserRelationRet relationRet = new UserRelationRet();
        relationRet.info_type = 1;
        relationRet.platform = 1;
        if (response.resultCode == 0) {
            UserPersonInfo personInfo = response.personInfo;
            // A server success without person info still counts as a failure, with flag 3201.
            if (personInfo != null) {
                //ok
                relationRet.ret = 0;
                relationRet.flag = 0;
                relationRet.msg = "qq query user info succ!";
                relationRet.persons.add(personInfo);
                reportUserInfo(0,
                        relationRet.flag,
                        relationRet.msg,
                        state.openId,
                        null,
                        state.timestamp);
            } else {
                // err 1
                relationRet.ret = 1;
                relationRet.flag = 3201;
                relationRet.msg = response.toString();
                reportUserInfo(4,
                        relationRet.flag,
                        relationRet.msg,
                        state.openId,
                        null,
                        state.timestamp);
            }
        } else {
            switch (response.errorCode) {
                case 100000:
                case 100101:
                case 100102:
                case -65: {
                    // err 10x
                    PersonInfo personInfo = QQUserTableModel.getPersonInfo(state.openId);
                    if (personInfo != null && !StringUtils.isEmpty(personInfo.openId)) {
                        // ok
                        relationRet.ret = 0;
                        relationRet.flag = 0;
                        relationRet.msg = "qq query user info succ from local cache!";
                        relationRet.persons.add(personInfo);
                        reportUserInfo(1,
                                relationRet.flag,
                                relationRet.msg,
                                state.openId,
                                null,
                                state.timestamp);
                    } else {
                        // err 2
                        relationRet.ret = 1;
                        relationRet.flag = 100105;
                        relationRet.msg = "qq query user info from local cache failed!" + response.toString();
                        reportUserInfo(2,
                                relationRet.flag,
                                relationRet.msg,
                                state.openId,
                                null,
                                state.timestamp);
                    }
                }
                break;
                default: {
                    // err 3
                    relationRet.ret = 1;
                    relationRet.flag = 100105;
                    relationRet.msg = response.toString();
                    reportUserInfo(4,
                            relationRet.flag,
                            relationRet.msg,
                            state.openId,
                            null,
                            state.timestamp);
                }
            }
        }

        // A per-query listener wins over the module listener, so a caller of queryUserInfo who
        // passed a listener gets the reply only there.
        if (state.listener != null) {
            Logger2.info("notify relation to :" + state.listener.toString());
            state.listener.OnRelationNotify(relationRet);
        } else {
            notifyRelation(relationRet);
        }
    }

    /**
     * Needs a stored record with a still-valid token (ret 0 after getLocalLoginRet); otherwise it
     * answers flag 3100 without contacting the server.
     */
    private void queryUserInfoAsync(UserRelationListener listener) {
        Logger2.info("queryUserInfoAsync");
        UserLoginRet ret = getLocalLoginRet();
        if (ret == null || ret.ret != 0) {
            // err 4
            //当前不处于登录状态
            UserRelationRet relationRet = new UserRelationRet();
            relationRet.info_type = 1;
            relationRet.platform = 1;
            relationRet.ret = 1;
            relationRet.flag = 3100;

            if (listener != null) {
                Logger2.info("notify relation to :" + listener.toString());
                listener.OnRelationNotify(relationRet);
            } else {
                notifyRelation(relationRet);
            }
            reportUserInfo(3,
                    relationRet.flag,
                    relationRet.msg,
                    ret.open_id,
                    null,
                    System.currentTimeMillis());

            return;
        }
        // Returns the same cached object as above, with its expiry recomputed once more.
        QqLoginResult qqRet = getLocalLoginRet();

        RelationQueryState state = new RelationQueryState();
        state.timestamp = System.currentTimeMillis();
        state.openId = qqRet.open_id;
        state.listener = listener;
        RelationQueryCallback callback = new RelationQueryCallback(state);
        // The query uses the stored access token; the state keeps the openid and start time for
        // the report.
        QqUserInfoRequest req = new QqUserInfoRequest(qqRet.open_id,
                qqRet.accessToken,
                callback);
        RequestDispatcher.getInstance().postRequest(req);

    }

    /**
     * Maps the LoginState type to the reported login type: 0 to 1 with a click report type, 1 to 7
     * or 8 by the auth setting, 2 to 3, and 3 to 4. Success or failure depends on result.flag
     * being 0, not on ret. A caller's map is changed in place, so a map passed in carries these
     * keys afterward.
     */
    private void reportQQLogin(int type, QqLoginResult result, Map params, long timestamp) {
        Logger2.info("reportQQLogin");
        int ret = result.flag;
        String loginType = "0";
        boolean isSuc = true;
        ReportType rtType = ReportType.Default;
        switch (type) {
            case 0:
                loginType = "1";
                rtType = ReportType.Click;
                break;
            case 1: {
                if (YsdkFramework.getInstance().isAuthEnabled()) {
                    loginType = "7";
                } else {
                    loginType = "8";
                }
            }
            break;
            case 2:
                loginType = "3";
                break;
            case 3:
                loginType = "4";
                break;
            default:
                break;
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // A failure while filling the parameters is logged, and the event is still sent with
        // whatever was added.
        try {
            params.put("ticket", type + "");
            params.put("isFirst", String.valueOf(result.getUserType()));
            params.put("channel", YsdkFramework.getInstance().getChannelId());
            params.put("regChannel", result.getRegChannel());
            params.put("offerid", YsdkFramework.getInstance().getOfferId());

            // 登录相关字段
            params.put("loginType", loginType);
            params.put("loginPlatform", "qq");
            params.put("loginErrorCode", result.flag + "");
            params.put("loginResponseErrorCode", result.errorCode + "");
            params.put("loginIsVisitor", ZenvaRioManager.getInstance().isTimeLimited() ? "1" : "0");//是否是游客

            Logger2.info("loginIsVisitor" + (ZenvaRioManager.getInstance().isTimeLimited() ? "1" : "0"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ret == 0) {
            EventReport.reportLoginSuccess(ret, result.msg, result.platform, result.open_id,
                    params, timestamp, isSuc, rtType, "");
        } else {
            EventReport.reportLoginFail(ret, result.msg, result.platform, result.open_id,
                    params, timestamp, isSuc, rtType, "");
        }
    }

    /**
     * location is sent as the ticket parameter, and the event is tagged with platform 1.
     */
    private void reportUserInfo(int location, int ret, String msg, String openId, Map params, long timestamp) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("ticket", location + "");
        EventReport.reportPlatformUserEvent("YSDK_User_UserInfo_QQ",
                ret,
                msg,
                1,
                openId,
                params,
                timestamp,
                true);
    }
}
