/*
 * Runs guest login by sending a verify request for the stored guest record and turning the
 * server's answer into a login notification and a stat report. login() posts message 1 to a
 * handler on a framework looper, and the handler calls requestGuestLogin, which sends a
 * GuestVerifyLoginRequest with a TokenCallback. The callback passes the response through
 * ZenvaRioManager's login rules; depending on the branch it saves the record, notifies the
 * UserListener and reports the event. A visitor switch posts message 2, which verifies again with
 * logoutOnError set. cachedRet is shared state, filled from GuestUserDao on first read and cleared
 * by logout.
 */
package guest.login;

import app.log.Logger2;
import a.a.a.a.module.ModuleBase;
import app.zenvario.ZenvaRioManager;
import app.zenvario.callback.AntiAddictCallback;
import app.stat.EventReport;
import app.stat.ReportType;
import app.user.LoginRequester;
import app.user.login.InnerUserListener;
import app.guest.db.GuestUserDao;
import app.guest.login.GuestVerifyLoginRequest;
import app.guest.login.GuestVerifyLoginResponse;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;

import java.util.HashMap;
import java.util.Map;

public class GuestUserModule extends ModuleBase implements InnerUserListener {

    /**
     * Receives login notifications and is the fallback for relation queries; it stays null until
     * setUserListener, and notifyLoginResult then delivers nothing.
     */
    private UserListener userListener;
    private Handler handler;
    /**
     * Latest guest record held in memory; getGuestLoginRet loads it, saveGuestLoginRet replaces it
     * and logout clears it under the object lock.
     */
    private GuestUserLoginRet cachedRet = null;

    /**
     * Runs on the handler thread for message 1. The start time is in seconds and becomes the
     * report's startLoginTime; logoutOnError is false, so a failed first verify does not close the
     * register window.
     */
    private void requestGuestLogin() {
        Logger2.debug("YSDK_DOCTOR", "Guest OK-loginAsync");
        Logger2.debug("YSDK_LOGIN_GUEST", "request guest login");
        long timestamp = System.currentTimeMillis() / 1000;
        TokenCallback callback = new TokenCallback(timestamp, false);
        UserLoginRet lastRet = getGuestLoginRet();
        GuestVerifyLoginRequest request = new GuestVerifyLoginRequest(lastRet.open_id, lastRet.getRegChannel(), callback);
        RequestDispatcher.getInstance().postRequest(request);
        LoginRequester.sendLoginRequest(0, "1", ePlatform.Guest);
    }

    /**
     * Recheck path for message 2; lastRet only gates the call, and the request is built from
     * getGuestLoginRet, with the visitor switch state passed on to the request.
     */
    private void checkGuestToken(GuestUserLoginRet lastRet, int visitorSwitch) {
        if (lastRet != null) {
            long timestamp = System.currentTimeMillis() / 1000;
            TokenCallback callback = new TokenCallback(timestamp, true);
            UserLoginRet lastuserRet = getGuestLoginRet();
            GuestVerifyLoginRequest request = new GuestVerifyLoginRequest(lastuserRet.open_id, lastuserRet.getRegChannel(), callback);
            request.setVisitorSwitch(visitorSwitch);
            RequestDispatcher.getInstance().postRequest(request);
        }
    }

    /**
     * Loads lazily from the database on the first call; it holds the same monitor as logout's
     * block, so a load and a clear cannot interleave.
     */
    private synchronized GuestUserLoginRet getGuestLoginRet() {
        Logger2.debug("YSDK_USER_GUEST", "getGuestLoginRet");
        if (cachedRet == null) {
            cachedRet = readLastGuestLoginRet();
        }
        return cachedRet;
    }

    private GuestUserLoginRet readLastGuestLoginRet() {
        Logger2.debug("YSDK_USER_GUEST", "read Last GuestUserLoginRet Form DB");
        return GuestUserDao.queryLatest();
    }

    /**
     * A null result becomes a failure with ret 1 and flag 3000, so the listener always gets an
     * object; every path sets login type 0 before conversion.
     */
    private void notifyLoginResult(GuestUserLoginRet callbackRet) {
        if (callbackRet == null) {
            callbackRet = new GuestUserLoginRet();
            callbackRet.ret = 1;
            callbackRet.flag = 3000;
            callbackRet.msg = "notify game login ret is null";
        }
        callbackRet.setLoginType(0);
        if (callbackRet != null && userListener != null) {
            Logger2.debug("YSDK_LOGIN_GUEST", "login notify ret " + callbackRet.ret + " , flag " + callbackRet.flag);
            userListener.OnLoginNotify(toUserLoginRet(callbackRet));
        }
    }

    /**
     * The cache is replaced before the database write, so the in-memory record is the new one even
     * when save returns false.
     */
    private boolean saveGuestLoginRet(GuestUserLoginRet callbackRet) {
        Logger2.debug("YSDK_USER_GUEST", "save saveGuestLoginRetToDB To DB");

        cachedRet = callbackRet;
        return GuestUserDao.save(cachedRet);

    }

    /**
     * Tags the result with platform 7, the same code getPlatformObject and the reports use, and
     * attaches the guestId as a token of type 5.
     */
    private UserLoginRet toUserLoginRet(GuestUserLoginRet ret) {
        Logger2.debug("YSDK_USER_GUEST", "GuestUserLoginRet2UserLoginRet");
        UserLoginRet callbackRet = new UserLoginRet(ret);
        callbackRet.platform = 7;

        if (ret != null) {
            UserToken userToken = new UserToken();
            userToken.type = 5;
            userToken.value = ret.guestId;
            callbackRet.token.add(userToken);
        }
        return callbackRet;
    }

    /**
     * The parameter map is filled inside try, so a failure there still reports with whatever
     * entries were added; flag 0 selects reportLoginSuccess, any other flag, such as 100105 on the
     * error path, selects reportLoginFail.
     */
    private void reportGuestLogin(GuestUserLoginRet callbackRet, long startLoginTime){
        Logger2.log("reportGuestLogin");
        Map<String, String> statParams = new HashMap<>();
        try {
            statParams.put("isFirst", "" + callbackRet.getUserType());
            statParams.put("channel", YsdkFramework.getInstance().getChannelId());
            statParams.put("regChannel", callbackRet.getRegChannel());
            statParams.put("offerid", YsdkFramework.getInstance().getOfferId());
            statParams.put("loginPlatform", "guest");
            statParams.put("loginType", "6");
            statParams.put("loginErrorCode", String.valueOf(callbackRet.flag));
            statParams.put("loginResponseErrorCode", String.valueOf(callbackRet.errorCode));
            statParams.put("loginIsVisitor", ZenvaRioManager.getInstance().isTimeLimited() ? "1" : "0");
            Logger2.log("loginIsVisitor" + (ZenvaRioManager.getInstance().isTimeLimited() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(callbackRet.flag == 0){
            EventReport.reportLoginSuccess(callbackRet.flag,callbackRet.msg, 7,callbackRet.open_id,statParams,startLoginTime,true, ReportType.Click,"");
        }else {
            EventReport.reportLoginFail(callbackRet.flag,callbackRet.msg, 7,callbackRet.open_id,statParams,startLoginTime,true, ReportType.Click,"");
        }
    }

    //实现ModuleBase
    @Override
    public void onInit() {
        super.onInit();
        Logger2.debug("YSDK_USER_GUEST", "GuestUserModule init start");
        Looper looper = YsdkFramework.getInstance().getLooper(0);
        // The handler must exist before login runs, because all login and recheck work is
        // posted to its looper.
        handler = new LoginHandler(looper);
        Logger2.debug("YSDK_USER_GUEST", "GuestUserModule init end");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    //实现InnerUserListener
    @Override
    public void login() {
        Logger2.debug("YSDK_DOCTOR", "Guest OK-login");
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void loginWithMemory() {
        Logger2.debug("YSDK_DOCTOR", "Guest WX not support this kind of login");
    }

    @Override
    public void logout() {
        Logger2.debug("YSDK_USER_GUEST", "Guest OK-logout");
        int delNum;
        synchronized (this) {
            delNum = GuestUserDao.clearLoginRet();
            cachedRet = null;
        }
        Logger2.log("logoutAsync userNum:" + delNum);
    }

    @Override
    public void loginWithLocalRecord(boolean flag) {
        Logger2.debug("YSDK_DOCTOR", "Guest OK-loginWithLocalRecord");
    }

    @Override
    public void loginWithLaunchRecord() {
        Logger2.debug("YSDK_DOCTOR", "Guest OK-loginWithLaunchRecord");
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet ret) {
        Logger2.debug("YSDK_DOCTOR", "Guest not support loginWithCloudRecord");
    }

    @Override
    public WakeupRet handleIntent(Intent intent) {
        Logger2.debug("YSDK_DOCTOR", "Guest OK-handleIntent");
        return null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger2.debug("YSDK_DOCTOR", "Guest OK-getLoginRecord");
        return toUserLoginRet(getGuestLoginRet());
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        return new GuestUserLoginRet();
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger2.debug("YSDK_DOCTOR", "Guest OK-setUserListener");
        userListener = listener;
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger2.debug("YSDK_DOCTOR", "Guest OK-queryUserInfo");

        UserRelationRet ret = new UserRelationRet();
        ret.info_type = 1;
        ret.platform = 7;
        ret.ret = 1;
        ret.flag = 3201;

        if (listener != null) {
            Logger2.log("notify relation to :" + listener.toString());
            listener.OnRelationNotify(ret);
        } else {
            userListener.OnRelationNotify(ret);
        }
    }

    @Override
    public Object getPlatformObject() {
        return 7;
    }

    //内部回调
    private class TokenCallback implements ResponseCallback {
        private long startTime = 0;
        private boolean logoutOnError = false;

        TokenCallback(long startTime, boolean logoutOnError) {
            this.startTime = startTime;
            this.logoutOnError = logoutOnError;
        }

        /**
         * A resultCode of 0 takes the rules path; any other value is turned into a fixed failure
         * result.
         */
        public void onTokenResult(GuestVerifyLoginResponse response) {
            Logger2.debug("YSDK_LOGIN_GUEST", "check token ret " + response.resultCode + " , flag " + response.errorCode);
            if (response.resultCode == 0) {
                GuestUserLoginRet callbackRet = new GuestUserLoginRet();
                callbackRet.fillFromResult(response);

                // When this returns true, the result is delivered only through the callbacks
                // below, so the code after the call must not run again. Every callback edits this
                // same callbackRet object, so onResult sets success again after onStart's 3103.
                boolean isAntiAddictNeedShow = ZenvaRioManager.getInstance().checkLoginRules(response.getJudgeLoginData(), response.getVisitorLoginData(), new AntiAddictCallback() {
                    @Override
                    public void onStart() { //用户需实名注册
                        // Not saved, so the stored guest record stays unchanged. Only onResult,
                        // onVisitorLogin and the direct-success path write to the database.
                        GuestUserLoginRet authRet = callbackRet;
                        authRet.ret = 1;
                        authRet.flag = 3103;
                        authRet.msg = "user need register realname";

                        notifyLoginResult(authRet);
                        reportGuestLogin(callbackRet,startTime);
                    }


                    @Override
                    public void onResult(AntiAddictRet ret) {
                        callbackRet.ret = 0;
                        callbackRet.flag = 0;
                        callbackRet.msg = "user register realname succ";
                        saveGuestLoginRet(callbackRet);
                        notifyLoginResult(callbackRet);
                        reportGuestLogin(callbackRet,startTime);
                    }

                    @Override
                    public void onVisitorSwitch(int stateCode) {
                        Message message = new Message();
                        message.what = 2;
                        message.arg1 = stateCode;
                        message.obj = callbackRet;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onVisitorLogin() {
                        GuestUserLoginRet visitorRet = callbackRet;
                        visitorRet.ret = 0;
                        visitorRet.flag = 0;
                        visitorRet.msg = "visitor login";

                        saveGuestLoginRet(visitorRet);
                        notifyLoginResult(callbackRet);
                        reportGuestLogin(callbackRet,startTime);
                    }

                    @Override
                    public void onExit() { //未实名注册用户
                        GuestUserLoginRet logoutRet = callbackRet;
                        logoutRet.ret = 1;
                        logoutRet.flag = 3101;
                        logoutRet.msg = "user not register realname";

                        notifyLoginResult(logoutRet);
                        reportGuestLogin(callbackRet,startTime);
                    }
                }, this.logoutOnError);

                if (isAntiAddictNeedShow) {
                    return;
                }

                // No rule dialog is shown, so the response is stored, delivered and reported
                // straight away.
                saveGuestLoginRet(callbackRet);
                notifyLoginResult(callbackRet);
                reportGuestLogin(callbackRet,startTime);

            } else {
                // Every server failure maps to flag 100105, and the server's own code is kept in
                // errorCode, which the report sends as loginResponseErrorCode.
                GuestUserLoginRet errorRet = new GuestUserLoginRet();
                errorRet.ret = 1;
                errorRet.flag = 100105;
                errorRet.errorCode = response.errorCode;
                errorRet.msg = response.msg;

                notifyLoginResult(errorRet);
                reportGuestLogin(errorRet,startTime);

                // Only the recheck path set up from onVisitorSwitch closes the register window on
                // failure.
                if (this.logoutOnError) {
                    ZenvaRioManager.getInstance().onRegisterWindowClose();
                }
            }
        }

        @Override
        public void onResponse(Object obj) {
            onTokenResult((GuestVerifyLoginResponse) obj);
        }
    }

    //内部消息处理
    private class LoginHandler extends Handler {

        public LoginHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger2.debug("YSDK_USER_GUEST", "loginAsync");
                    requestGuestLogin();
                    break;
                case 2:
                    if (msg.obj instanceof GuestUserLoginRet) {
                        checkGuestToken((GuestUserLoginRet) msg.obj, msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
