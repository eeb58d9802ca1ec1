/*
 * Routes login, wakeup and relation results from the QQ, WX, guest and cloud login managers to the
 * game. onInit must run first: it builds the handler on a framework looper and registers one
 * listener per manager, and each listener remaps the manager's flags before posting.
 * dispatchLogin, sendWakeupMessage and sendRelationMessage post messages 1, 2 and 3 to
 * UserMessageHandler, which calls notifyLogin, notifyWakeup or notifyRelation on the looper thread
 * for the game's UserListener or the native fallback. loginPlatform, launchPlatform and
 * wakeupLoginType are shared state: handleIntent classifies a launch, onResume acts on it once,
 * and the login entry points pick a manager by loginPlatform.
 */
package app.user.login;

import a.a.a.a.module.ModuleBase;
import app.log.Logger2;
import app.sandbox.SandboxConfig;
import app.pipe.PipeServiceConnection;
import app.user.LoginListener;
import app.user.NativeUserCallbacks;
import app.user.UserManager;
import ysdk.cg.login.CGLoginHandler;
import app.login.freelogin.FreeLoginUserManager;
import guest.login.GuestLoginManager;
import ysdk.qq.login.QqLoginManager;
import app.wx.login.WxLoginManager;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Registered under the module name "user"; onInit must run before any result is dispatched,
 * because handler stays null until then and every dispatch path posts through it.
 */
public class UserModule extends ModuleBase implements app.user.UserModule {
    /**
     * The game's listener; while it is null, results go to the native callback path instead, and
     * tryAutoLoginByYsdk will not start an automatic login.
     */
    private UserListener userListener = null;
    /**
     * Bound in onInit to the framework looper from getLooper(0), so game-facing notifications run
     * on that looper's thread rather than on the thread that delivered the result.
     */
    private Handler handler = null;

    /**
     * Written by the login listeners, login(), onInit's record comparison and dispatchLogin (from
     * ret.platform); reset to None by logout; read when choosing which manager serves a local
     * login or a login record.
     */
    private ePlatform loginPlatform = ePlatform.None; // 游戏登录平台--- 自动登录
    /**
     * Set from the wakeup data's platform in handleIntent and read by resumeLoginWithRecord and
     * resolveWakeupLoginType, so a resumed login uses the launching platform even if it differs
     * from loginPlatform.
     */
    private ePlatform launchPlatform = ePlatform.None; // 拉起登录平台
    private ePlatform initialPlatform = ePlatform.None; // 应用启动平台
    /**
     * One-way latch: once set, tryAutoLoginByYsdk returns at its first check, so YSDKApi.autoLogin
     * is called at most once per instance.
     */
    private boolean autoLoginStarted = false;

    /**
     * Holds a 1030xx wakeup decision: 103001 weak pull, 103002 forced pull, 103003 forced pull
     * with differing users, 103004 local login; onResume acts only on 103002 and then resets it to
     * 103004.
     */
    private int wakeupLoginType = 103001;

    public UserModule() {
        moduleName = "user";
    }

    /**
     * Runs on the handler thread via message 2; an UnsatisfiedLinkError from the fallback call is
     * caught and logged as a missing listener, so wakeup delivery never throws out of the handler.
     */
    private void notifyWakeup(WakeupRet ret) {
        Logger2.log("YSDK.UserModule", "notifyWakeupAsync start " + ret.toString());
        com.tencent.ysdk.shell.framework.tips.UserTips.logWakeupNotify();
        Logger2.log("YSDK_DOCTOR", "OK-notifyWakeupAsync");

        if (userListener != null) {
            userListener.OnWakeupNotify(ret);
            Logger2.log("YSDK.UserModule", "mUserListener.OnWakeupNotify");
        } else {
            try {
                NativeUserCallbacks.a(ret);
                Logger2.log("YSDK.UserModule", "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError err) {
                Logger2.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }

        Logger2.log("YSDK.UserModule", "notifyWakeupAsync finished");
    }

    /**
     * 通知游戏关系链
     *
     * @param ret 关系链数据
     */
    private void notifyRelation(UserRelationRet ret) {
        Logger2.log("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger2.log("YSDK.UserModule", "notifyRelationAsync start " + ret.flag);
        com.tencent.ysdk.shell.framework.tips.UserTips.logRelationNotify();

        // Same delivery rule as login and wakeup: the game listener wins when set, otherwise the
        // native fallback is tried and a link failure is only logged.
        if (userListener != null) {
            userListener.OnRelationNotify(ret);
            Logger2.log("YSDK.UserModule", "mUserListener.OnRelationNotify");
        } else {
            try {
                NativeUserCallbacks.a(ret);
                Logger2.log("YSDK.UserModule", "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError err) {
                Logger2.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }

        Logger2.log("YSDK.UserModule", "notifyRelationAsync finished");
    }


    /**
     * 根据登录平台的不同，进行相应的登录回调
     *
     * @param ret 登录结果
     */
    private void dispatchLogin(UserLoginRet ret) {
        // A null result is replaced by a failure (ret 1, flag -1) so observers and the game still
        // receive a callback; loginPlatform is left untouched in that case.
        if (null == ret) {
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = -1;
            ret.msg = "notify game login ret is null";
        } else {
            // This overrides any platform a listener assigned just before calling dispatchLogin,
            // so loginPlatform ends up matching the platform carried in the result.
            loginPlatform = ePlatform.getEnum(ret.platform);
        }
        Logger2.log("YSDK_LOGIN", "UserModule#OnLoginNotify>>>ret:" + ret.ret);

        // The game listener is reached asynchronously through message 1, while
        // notifyLoginObservers runs directly on the current thread, so observers can see the
        // result before the game does.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = ret;
        handler.sendMessage(msg);
        notifyLoginObservers(ret);
    }

    /**
     * 如果有拉起数据，发起拉起通知
     *
     * @param ret 拉起结果
     */
    private void sendWakeupMessage(WakeupRet ret) {
        // Maps the 1030xx wakeup code to the 33xx code the game sees, e.g. 103004 becomes 3302 and
        // 103003 becomes 3303; the ret object itself is changed, so callers that need the original
        // code must read it first.
        if (ret != null) {
            ret.flag = mapWakeupFlag(ret.flag);
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = ret;
        handler.sendMessage(msg);
    }

    /**
     * 如果有关系链数据，发起关系链通知
     *
     * @param ret 关系链结果
     */
    private void sendRelationMessage(UserRelationRet ret) {

        // The relation message is posted before the avatar update below, so the game's callback
        // does not wait on the cache.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = ret;
        handler.sendMessage(msg);

        // Only a successful result with info_type 1 updates the cache, using the first person; an
        // empty vector (firstElement throws NoSuchElementException) or a wrong element type is
        // caught and printed, so the relation result is still delivered.
        if (ret.ret == 0 && 1 == ret.info_type) {
            try {
                PersonInfo personInfo = (PersonInfo) ret.persons.firstElement();
                com.tencent.ysdk.shell.framework.AvatarCache.getInstance().setUserInfo(personInfo.openId, personInfo.nickName, personInfo.pictureMiddle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * QQ登录对flag做一些兼容map
     *
     * @param flag 原来的flag
     * @return 映射后的flag
     */
    private int mapQqLoginFlag(int flag) {
        // Six codes pass through unchanged, three collapse to 3100, and everything else becomes
        // 1002; e.g. 101002 becomes 3100 and 42 becomes 1002. Applying it to its own output
        // changes nothing, so remapping a stored flag is harmless.
        switch (flag) {
            case 0:
            case 1001:
            case 1004:
            case 1005:
            case 3101:
            case 3103:
                break;

            case 3100:
            case 101001:
            case 101002:
                flag = 3100;
                break;

            default:
                //不识别的返回码统一映射
                flag = 1002;
                break;

        }
        return flag;
    }

    /**
     * 是否为成功的flag
     *
     * @param flag 登录flag
     * @return boolean
     */
    private boolean isSuccessFlag(int flag) {
        // Three success codes, all of which mapWxLoginFlag turns into 0.
        return flag == 0 || flag == 102001 || flag == 102002;
    }

    /**
     * 是否为原样返回的flag
     *
     * @param flag 登录flag
     * @return boolean
     */
    private boolean isRetryableFlag(int flag) {
        // Codes that mapWxLoginFlag hands back unchanged, e.g. 2001 stays 2001.
        return flag == 2000 || flag == 2001 || flag == 2002
                || flag == 2003 || flag == 3101 || flag == 3103;
    }

    /**
     * 是否微信可挽回的flag
     *
     * @param flag 登录flag
     * @return boolean
     */
    private boolean isWxRecoverableFlag(int flag) {
        // Both codes become 3100 in mapWxLoginFlag, the same value used for "no login" elsewhere
        // in this class.
        return flag == 102003 || flag == 3100;
    }

    /**
     * 游客登录的flag做兼容
     *
     * @param flag 登录flag
     * @return int
     */
    private int mapGuestLoginFlag(int flag) {
        // Keeps 0, 3100, 3101 and 3103 as they are and maps all other codes to 3000, e.g. 1001
        // becomes 3000.
        switch (flag) {
            case 0:
                return 0;
            case 3103:
                return 3103;
            case 3100:
                return 3100;
            case 3101:
                return 3101;
            default:
                //不识别的返回码统一映射
                return 3000;
        }
    }

    /**
     * Cloud results keep only 0 and 3100; any other code, e.g. 1002, becomes 3104. Used both by
     * CloudLoginListener and by getLoginRecord.
     */
    private int mapCloudLoginFlag(int flag) {
        switch (flag) {
            case 0:
                return 0;
            case 3100:
                return 3100;
            default:
                return 3104;
        }
    }

    /**
     * 关系链的flag做兼容
     *
     * @param flag 原来的flag
     * @return int
     */
    private int mapRelationFlag(int flag) {
        // Only 0 and 3201 survive; any other code becomes -1. Both the incoming and the mapped
        // value are logged.
        Logger2.log("mapRelationRetFlag:" + flag);
        switch (flag) {
            case 0:
            case 3201:
                break;
            default:
                //不识别的返回码定义为失败
                flag = -1;
                break;
        }
        Logger2.log("mapRelationRetFlag:" + flag);
        return flag;
    }

    /**
     * 唤醒的flag做兼容,只有QQ和微信的拉起数据
     *
     * @param flag 原来的flag
     * @return int
     */
    private int mapWakeupFlag(int flag) {
        // 103002 falls through into the 103004 case, so both yield 3302; 103003 yields 3303 and
        // anything else, including 103001, yields 3301.
        Logger2.log("mapWakeupRetFlag:" + flag);
        switch (flag) {
            case 103002:
                // 强拉取会话
            case 103004:
                // 本地登录
                flag = 3302;
                break;
            case 103003:
                // 强拉取会话（本地会话和拉取会话不一致）
                flag = 3303;
                break;
            default:
                flag = 3301;
                break;
        }
        Logger2.log("mapWakeupRetFlag:" + flag);
        return flag;
    }

    /**
     * 沙盒环境不支持微信登录，回调登录失败
     */
    private void rejectWxInSandbox() {
        // Goes through dispatchLogin like a real result, so both observers and the game receive
        // the 5002 failure.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 5002;
        ret.msg = "wx login is not support in sandbox";
        dispatchLogin(ret);
    }

    /**
     * 沙盒环境没有登录信息，回调登录失败
     */
    private void rejectSandboxLogin() {
        // Same failure path as rejectWxInSandbox but with flag 5001, used when the sandbox has no
        // stored free-login info.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 5001;
        ret.msg = "sandbox login info not found";
        dispatchLogin(ret);
    }

    /**
     * 将登录结果通知给所有登录观察者
     *
     * @param ret 登录结果
     */
    private void notifyLoginObservers(UserLoginRet ret) {
        // Observers are called synchronously on the caller's thread; iterating a
        // ConcurrentLinkedQueue tolerates observers being added or removed meanwhile, without
        // throwing ConcurrentModificationException.
        if (UserManager.getInnerListeners() != null && UserManager.getInnerListeners().size() > 0) {
            for (LoginListener observer : (ConcurrentLinkedQueue<LoginListener>) UserManager.getInnerListeners()) {
                if (com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().isDebugMode()) {
                    Logger2.log("YSDK.UserModule", observer.getClass().toString());
                }
                observer.OnLoginNotify(ret);
            }
        }
    }

    /**
     * 满足条件时由YSDK发起一次自动登录
     */
    private void tryAutoLoginByYsdk() {
        // Four guards must all pass: not already started, framework initialized, auth enabled, and
        // a game listener set; called from setUserListener, so setting the listener before
        // framework init skips auto login.
        if (autoLoginStarted) {
            return;
        }
        if (!com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().isInitialized()) {
            return;
        }
        if (!com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().isAuthEnabled()) {
            return;
        }
        if (userListener == null) {
            return;
        }
        Logger2.log("YSDK_LOGIN", "autologinByYSDK");
        YSDKApi.autoLogin();
        autoLoginStarted = true;
    }

    /**
     * 游戏启动，处理微信登录回调
     */
    protected class WxLoginListener implements UserListener {
        /**
         * 微信回调结果，对flag进行聚合。
         *
         * @param ret 登录结果
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // e.g. 102001 maps to 0, sets WX and submits AutoLoginTask, while 5 maps to 2004 and
            // stops the "YSDKAutoLogin" progress; dispatchLogin then overwrites loginPlatform from
            // ret.platform, and CGLoginHandler is told after the game.
            ret.flag = mapWxLoginFlag(ret.flag);
            if (ret.flag != 0) {
                com.tencent.ysdk.shell.framework.progress.ProgressManager.getInstance().stop("YSDKAutoLogin");
            } else {
                // 更新本地登录平台为微信登录
                loginPlatform = ePlatform.WX;
                // 开始自动登录
                com.tencent.ysdk.shell.framework.progress.ProgressManager.getInstance().submit(new AutoLoginTask());
            }
            dispatchLogin(ret);
            // 通知CGLoginHandler 登录结果
            CGLoginHandler.getInstance().onLoginResult(ret);
        }

        /**
         * 拉取结果回调，直接透传
         *
         * @param ret 拉起结果
         */
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            // Flag mapping happens inside sendWakeupMessage, so this listener passes the data on
            // as it arrived.
            sendWakeupMessage(ret);
        }

        /**
         * 关系链查询，透传,根据flag重新包装回去
         *
         * @param ret 关系链查询结果
         */
        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // The relation flag is normalised to 0, 3201 or -1 before posting.
            ret.flag = mapRelationFlag(ret.flag);
            sendRelationMessage(ret);
        }
    }

    /**
     * Turns the three message kinds posted by this module into game notifications on the looper
     * thread; any other what value is ignored.
     */
    protected class UserMessageHandler extends Handler {
        public UserMessageHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The casts rely on each poster pairing what with the matching result type: 1
                    // with UserLoginRet, 2 with WakeupRet, 3 with UserRelationRet.
                    UserLoginRet retLogin = (UserLoginRet) msg.obj;
                    notifyLogin(retLogin);
                    break;
                case 2:
                    WakeupRet retWakeUp = (WakeupRet) msg.obj;
                    notifyWakeup(retWakeUp);
                    break;
                case 3:
                    UserRelationRet retRelationRet = (UserRelationRet) msg.obj;
                    notifyRelation(retRelationRet);
                    break;
            }
        }
    }

    /**
     * 游戏启动，处理QQ登录回调
     */
    protected class QqLoginListener implements UserListener {

        /**
         * QQ回调结果，对flag进行聚合。
         *
         * @param ret 登录结果
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Any non-zero mapped flag, including pass-through codes such as 1001, stops the
            // auto-login progress; only 0 records QQ and starts AutoLoginTask before dispatching.
            ret.flag = mapQqLoginFlag(ret.flag);
            if (ret.flag != 0) {
                com.tencent.ysdk.shell.framework.progress.ProgressManager.getInstance().stop("YSDKAutoLogin");
            } else {
                // 更新本地登录平台为QQ
                loginPlatform = ePlatform.QQ;
                // 开始自动登录
                com.tencent.ysdk.shell.framework.progress.ProgressManager.getInstance().submit(new AutoLoginTask());
            }
            dispatchLogin(ret);
            // 通知CGLoginHandler 登录结果
            CGLoginHandler.getInstance().onLoginResult(ret);
        }

        /**
         * 拉取结果回调，直接透传
         *
         * @param ret 拉起结果
         */
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            sendWakeupMessage(ret);
        }

        /**
         * 关系链查询，透传,根据flag重新包装回去
         *
         * @param ret 关系链查询结果
         */
        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationFlag(ret.flag);
            sendRelationMessage(ret);
        }
    }

    /**
     * 游客登录，处理游客登录回调
     */
    protected class GuestLoginListener implements UserListener {

        /**
         * 游客登录结果返回，对flag进行聚合。
         *
         * @param ret 登录结果
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Unlike QQ and WX, the guest path stops the auto-login progress even on success,
            // submits no AutoLoginTask and does not notify CGLoginHandler.
            ret.flag = mapGuestLoginFlag(ret.flag);
            if (ret.flag == 0) {
                loginPlatform = ePlatform.Guest;
            }
            com.tencent.ysdk.shell.framework.progress.ProgressManager.getInstance().stop("YSDKAutoLogin");
            dispatchLogin(ret);
        }

        /**
         * 拉取结果回调，直接透传
         *
         * @param ret 拉起结果
         */
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            sendWakeupMessage(ret);
        }

        /**
         * 关系链查询，透传,根据flag重新包装回去
         *
         * @param ret 关系链查询结果
         */
        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationFlag(ret.flag);
            sendRelationMessage(ret);
        }
    }

    /**
     * 云游戏登录，处理云游戏登录回调
     */
    protected class CloudLoginListener implements UserListener {

        /**
         * 云游戏登录结果返回，对flag进行聚合。
         *
         * @param ret 登录结果
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // This listener never sets loginPlatform itself; it is taken from ret.platform inside
            // dispatchLogin, and the progress is stopped whatever the outcome.
            ret.flag = mapCloudLoginFlag(ret.flag);
            Logger2.log("YSDK_LOGIN", "UserModule#OnLoginNotify>>>flag:" + ret.flag);
            com.tencent.ysdk.shell.framework.progress.ProgressManager.getInstance().stop("YSDKAutoLogin");
            dispatchLogin(ret);
            // 通知CGLoginHandler 登录结果
            CGLoginHandler.getInstance().onLoginResult(ret);
        }

        /**
         * 拉取结果回调，直接透传
         *
         * @param ret 拉起结果
         */
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            sendWakeupMessage(ret);
        }

        /**
         * 关系链查询，透传,根据flag重新包装回去
         *
         * @param ret 关系链查询结果
         */
        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            ret.flag = mapRelationFlag(ret.flag);
            sendRelationMessage(ret);
        }
    }

    /**
     * Checks run in order success, pass-through, recoverable, fallback: 102002 gives 0, 3103 stays
     * 3103, 102003 gives 3100, and an unknown 7 gives 2004. Its outputs map to themselves, so
     * repeated use is stable.
     */
    int mapWxLoginFlag(int flag) {
        if (isSuccessFlag(flag)) {
            return 0;
        } else if (isRetryableFlag(flag)) {
            return flag;
        } else if (isWxRecoverableFlag(flag)) {
            return 3100;
        } else {
            // 不可预测的flag,统一兜底
            return 2004;
        }
    }

    @Override
    public void notifyLogin(UserLoginRet ret) {
        // Normally reached on the handler thread via message 1, where dispatchLogin has already
        // replaced a null result; a direct caller must pass non-null because ret.toString() is
        // called first.
        Logger2.log("YSDK.UserModule", "notifyLoginAsync start " + ret.toString());
        Logger2.log("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        com.tencent.ysdk.shell.framework.tips.UserTips.logLoginNotify();

        if (userListener != null) {
            userListener.OnLoginNotify(ret);
            Logger2.log("YSDK.UserModule", "mUserListener.OnLoginNotify");
        } else {
            try {
                NativeUserCallbacks.a(ret);
                Logger2.log("YSDK.UserModule", "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError err) {
                Logger2.logError("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }

        Logger2.log("YSDK.UserModule", "notifyLoginAsync finished");
    }

    @Override
    public void login(ePlatform pfType) {
        /* 沙盒环境 禁止使用wx 登录能力 */
        if(pfType.val() == ePlatform.WX.val() && SandboxConfig.isInitialized()){
            HashMap<String, String> call_info = new HashMap<String, String>();
            call_info.put("packageName", SandboxConfig.getPackageName());
            PipeServiceConnection.getInstance().sendEvent(303, call_info);
            rejectWxInSandbox();
            return ;
        } else if(pfType.val() == 1){
            if(SandboxConfig.isInitialized()){
                if(!FreeLoginUserManager.getInstance().checkLoginInfo(pfType.val())){
                    PipeServiceConnection.getInstance().sendEvent(401, null);
                    rejectSandboxLogin();
                    return ;
                }
            }
        }
        // 检查免登录信息
        if (FreeLoginUserManager.getInstance().isCloudLaunchInfoValid()) {
            FreeLoginUserManager.getInstance().loginFree(pfType);
        } else if (FreeLoginUserManager.getInstance().isCloudEnv()) {
            FreeLoginUserManager.getInstance().cgInnerLogin(pfType);
        } else {
            if (pfType == ePlatform.QQ) {
                QqLoginManager.getInstance().login();
                loginPlatform = ePlatform.QQ;
            } else if (pfType == ePlatform.WX) {
                WxLoginManager.getInstance().startLogin();
                loginPlatform = ePlatform.WX;
            } else if (pfType == ePlatform.Guest) {
                GuestLoginManager.getInstance().login();
                loginPlatform = ePlatform.Guest;
            } else {
                // 未知平台
                Logger2.log("YSDK.UserModule", "bad platform id");
            }
        }

    }

    @Override
    public void localLogin() {
        // A manual local login: never gated by the switch that autoLogin checks.
        loginWithLocalRecord(false);
    }

    @Override
    public void autoLogin() {
        // The switch defaults to true, so auto login runs unless the config explicitly turns it
        // off.
        boolean autoLoginSwitch = com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_AUTO_LOGIN_SWITCH", true);
        if (autoLoginSwitch) {
            loginWithLocalRecord(true);
        } else {
            Logger2.log("YSDK.UserModule", "ysdk auto login has been closed!");
        }
    }

    @Override
    public void logout() {
        // All four managers are logged out regardless of which one is active, so a stale session
        // on another platform is also cleared.
        Logger2.log("YSDK.UserModule", "logout");

        //登出微信
        WxLoginManager.getInstance().logout();
        //登出QQ
        QqLoginManager.getInstance().logout();
        //登出游客
        GuestLoginManager.getInstance().logout();
        // 登出云游戏
        FreeLoginUserManager.getInstance().logout();
        loginPlatform = ePlatform.None;
        // 通知登录观察者已登出
        UserLoginRet ret4callback = new UserLoginRet();
        // Only the observers get this logout result (loginType 3, ret 1, flag 3100); nothing is
        // posted to the handler, so the game listener is not called.
        ret4callback.setLoginType(3);
        ret4callback.ret = 1;
        ret4callback.flag = 3100;
        ret4callback.msg = "user logout";
        notifyLoginObservers(ret4callback);
    }

    @Override
    public UserLoginRet getLoginRecord() {
        UserLoginRet ret = null;
        // 免登方式优先返回免登信息
        if (FreeLoginUserManager.getInstance().userCloudLoginRecord()) {
            ret = FreeLoginUserManager.getInstance().getLoginRecord();
            ret.flag = mapCloudLoginFlag(ret.flag);
        } else {
            // 正常QQ
            if (loginPlatform == ePlatform.QQ) {
                ret = QqLoginManager.getInstance().getLoginRet();
                ret.flag = mapQqLoginFlag(ret.flag);
            }
            //正常微信
            else if (loginPlatform == ePlatform.WX) {
                ret = WxLoginManager.getInstance().getLoginRecord();
                ret.flag = mapWxLoginFlag(ret.flag);
            }
            // 游客
            else if (loginPlatform == ePlatform.Guest) {
                ret = GuestLoginManager.getInstance().getLoginRet();
                ret.flag = mapGuestLoginFlag(ret.flag);
            } else {
                // With no known platform a fresh failure record (ret 1, flag 3100) is returned, so
                // callers always get a non-null result.
                Logger2.log("YSDK.UserModule", "login platform is null");
                ret = new UserLoginRet();
                ret.ret = 1;
                ret.flag = 3100;
            }
        }

        return ret;
    }

    @Override
    public void setUserListener(UserListener userListener) {
        Logger2.log("YSDK_DOCTOR", "OK-setUserListener");
        // The listener is stored before tryAutoLoginByYsdk runs, because that method refuses to
        // start while userListener is null.
        this.userListener = userListener;
        // 尝试由YSDK发起自动登录
        tryAutoLoginByYsdk();
        Logger2.log("YSDK.UserModule", "mUserListener = " + this.userListener);
    }

    @Override
    public String getRegisterChannelId() {
        // Follows the same precedence as getLoginRecord, so in a cloud session the channel comes
        // from the cloud record.
        UserLoginRet userLoginRet = getLoginRecord();
        return userLoginRet.getRegChannel();
    }

    /**
     * 初始化依赖回调的组件
     */
    @Override
    public void onInit() {
        // The handler is created before the listeners are registered, so it already exists when
        // any manager calls back.
        super.onInit();
        Logger2.log("YSDK.UserModule", "UserModule init start");

        // 初始化Handler
        Looper looper = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getLooper(0);
        handler = new UserMessageHandler(looper);

        // 给QQ登录管理器设置监听器
        QqLoginManager.getInstance().setUserListener(new QqLoginListener());

        // 提前给微信登录管理器设置监听器,保证可以拉起
        WxLoginManager.getInstance().setUserListener(new WxLoginListener());

        // 提前给游客登录管理器设置监听器，保证可以拉起
        GuestLoginManager.getInstance().setUserListener(new GuestLoginListener());

        // 云游戏环境设置监听器，保证可以拉起
        FreeLoginUserManager.getInstance().setUserListener(new CloudLoginListener());

        // Picks the starting platform from the stored records: e.g. QQ ret 0 and WX ret 1 gives
        // QQ; both 0 gives the newer update_timestamp, with ties going to WX; both non-zero leaves
        // loginPlatform as it was. Guest and cloud records are not considered here.
        UserLoginRet qqlogin = QqLoginManager.getInstance().getLoginRet();
        UserLoginRet wxlogin = WxLoginManager.getInstance().getLoginRecord();
        if((qqlogin.ret == 0) && (wxlogin.ret != 0)){
            loginPlatform = ePlatform.QQ;
        } else if ((qqlogin.ret != 0) && (wxlogin.ret == 0)){
            loginPlatform = ePlatform.WX;
        } else if((qqlogin.ret == 0) && (wxlogin.ret == 0)){
            // QQ WX都有，取最近更新的
            if(qqlogin.update_timestamp > wxlogin.update_timestamp){
                loginPlatform = ePlatform.QQ;
            } else {
                loginPlatform = ePlatform.WX;
            }
        }
        Logger2.log("YSDK.UserModule", "mLoginPlatform= " + loginPlatform.pfStr());

        Logger2.log("YSDK.UserModule", "UserModule init end：" + loginPlatform.platformStr());
    }

    // 处理Intent拉起
    @Override
    public void handleIntent(Intent intent) {
        Logger2.log("YSDK_DOCTOR", "handleIntent");
        // 有拉起数据
        if (intent != null && intent.getExtras() != null) {
            Logger2.log("YSDK_DOCTOR", intent);

            // 看看是QQ还是微信拉起的。
            WakeupRet ret;
            ret = QqLoginManager.getInstance().handleIntent(intent);
            if (ret == null) {
                Logger2.log("YSDK.UserModule", "qq login handle intent is null");
                ret = WxLoginManager.getInstance().handleIntent(intent);
            }
            // 无拉起数据
            if (ret == null) {
                Logger2.logError("YSDK.UserModule", "wx handleIntent ret is null");
                if (initialPlatform == null) {
                    initialPlatform = ePlatform.None;
                }
                Logger2.log("YSDK_LOGIN_CORE", "qq wx not handle intent");
                // With no wakeup data nothing is posted, and the launch is treated as a plain
                // local login.
                wakeupLoginType = 103004;
                return;
            }
            // 有拉起数据
            else {
                Logger2.log("YSDK.UserModule", ret.toString());

                // 设置启动平台，供后续校验使用
                launchPlatform = ePlatform.getEnum(ret.platform);
                if (initialPlatform == null) {
                    initialPlatform = launchPlatform;
                }
                int loginType = ret.flag;
                // 非本地登录、非强拉取类型,需要重新决策登录类型
                if (103004 != ret.flag && 103002 != ret.flag) {
                    loginType = resolveWakeupLoginType();
                    ret.flag = loginType;
                }
                // 发起拉起消息
                sendWakeupMessage(ret);
                // loginType was read before sendWakeupMessage rewrote ret.flag to a 33xx code, so
                // this field keeps the 1030xx value that onResume compares against.
                wakeupLoginType = loginType;

                Logger2.log("YSDK_LOGIN_CORE", "login from special platform " + launchPlatform.name() + " , loginType " + wakeupLoginType);
                Logger2.log("YSDK.UserModule", "mWakeUpLoginType:" + wakeupLoginType);
                return;
            }
        } else {
            Logger2.log("YSDK.UserModule", "not start from special platform, local login");
            // 只有本地登录
            Logger2.log("YSDK_LOGIN_CORE", "local login");
            if (initialPlatform == null) {
                initialPlatform = ePlatform.None;
            }
            // local login
            wakeupLoginType = 103004;
        }
    }


    /**
     * 获取登录平台
     *
     * @return 登录平台
     */
    @Override
    public ePlatform getLoginPlatform() {
        return loginPlatform;
    }

    /**
     * 获取启动平台
     *
     * @return 启动平台
     */
    @Override
    public ePlatform getStartPlatform() {
        if (initialPlatform == null) {
            initialPlatform = ePlatform.None;
        }
        return initialPlatform;
    }


    /**
     * 决策拉起后的登录流程
     */
    private int resolveWakeupLoginType() {
        // The local record is chosen by loginPlatform, the launch record by launchPlatform.
        if (loginPlatform == ePlatform.None && launchPlatform == ePlatform.None) {
            // With no stored platform and no launching platform there is nothing to compare, so
            // the weak pull 103001 applies.
            return 103001;
        } else {
            UserLoginRet localRecord = null, launchRecord = null;
            // Only QQ and WX have records here; any other platform leaves a record null, which
            // then counts as invalid.
            if (loginPlatform == ePlatform.QQ) {
                localRecord = QqLoginManager.getInstance().getLoginRet();
            } else if (loginPlatform == ePlatform.WX) {
                localRecord = WxLoginManager.getInstance().getLoginRecord();
            }
            if (launchPlatform == ePlatform.QQ) {
                launchRecord = QqLoginManager.getInstance().getLaunchRecord();
            } else if (launchPlatform == ePlatform.WX) {
                launchRecord = WxLoginManager.getInstance().getLaunchRecord();
            }
            // A record is valid only when it exists and has a non-empty open_id; the same open_id
            // on both sides makes sameUser true.
            boolean localVaild = localRecord != null && !StringUtils.isEmpty(localRecord.open_id);
            boolean launchVaild = launchRecord != null && !StringUtils.isEmpty(launchRecord.open_id);
            boolean sameUser = localVaild && launchVaild && localRecord.open_id.equals(launchRecord.open_id);
            Logger2.log("YSDK.UserModule", "localVaild:" + localVaild + ";launchVaild:" + launchVaild + ";sameUser:" + sameUser);
            return pickWakeupType(localVaild, launchVaild, sameUser);
        }
    }

    /**
     * e.g. local and launch valid with different open_ids gives 103003, same open_id gives 103002;
     * only launch valid gives 103002, only local valid gives 103004, neither gives 103001.
     */
    private int pickWakeupType(boolean localValid, boolean launchValid, boolean sameUser) {
        if (localValid) {
            //有本地登录态，检查是否一致
            //有拉起，且一致，强拉取会话
            if(launchValid){
                if (!sameUser) {
                    // 强拉取会话（本地会话和拉取会话不一致）
                    return 103003;
                }
                // 强拉取会话
                return 103002;
            }
            //无拉起，选择local login
            return 103004;
        } else if(launchValid) {
            //无本地登录态，有拉起，执行强拉取会话
            return 103002;
        } else {
            //无本地登录态，也无拉起，走弱拉取会话
            return 103001;
        }
    }

    /**
     * 使用本地登录态登录，如果本地登录态无效,决策QQ,WX 走自动登录或提示用户进行授权
     *
     * @param isAutoLogin 是否为自动登录
     */
    private void loginWithLocalRecord(boolean isAutoLogin) {
        // Cloud launch info overrides loginPlatform; a guest platform only logs and dispatches no
        // result, while no platform at all fails with ret 1 and flag 3100.
        Logger2.logError("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + isAutoLogin);
        // 检查授权免登场景
        boolean isCloudLaunchInfoValid = FreeLoginUserManager.getInstance().isCloudLaunchInfoValid();
        Logger2.log("YSDK.UserModule", "loginWithLocalRecord " + this.loginPlatform.pfStr() + " , cloudLaunchInfoValid= " + isCloudLaunchInfoValid);
        // 授权免登
        if (isCloudLaunchInfoValid) {
            Logger2.log("YSDK.UserModule", "loginWithLocalRecord isCloudLaunchInfoValid true");
            FreeLoginUserManager.getInstance().setupCGLoginInfo();
            FreeLoginUserManager.getInstance().loginWithLocalRecord(isAutoLogin);
        } else {
            if (loginPlatform == ePlatform.QQ) {
                QqLoginManager.getInstance().loginWithLocalRecord(isAutoLogin);
            } else if (loginPlatform == ePlatform.WX) {
                WxLoginManager.getInstance().loginWithLocalRecord(isAutoLogin);
            } else if (loginPlatform == ePlatform.Guest) {
                Logger2.log("YSDK_LOGIN_GUEST", "last login platform guest");
                Logger2.log("YSDK_DOCTOR","loginWithLocalRecord，current login platform is guest");
            } else {
                // 本地没有登录态，回调登录失败
                UserLoginRet result = new UserLoginRet();
                result.ret = 1;
                result.flag = 3100;
                result.msg = "loginWithLocalRecord use bad login platform ";
                dispatchLogin(result);
            }
        }
    }

    /**
     * Uses launchPlatform rather than loginPlatform. QQ and WX resume from a launch record; every
     * other platform gets a failure with flag 3100.
     */
    private void resumeLoginWithRecord() {
        // 免登恢复
        if (FreeLoginUserManager.getInstance().isCloudLaunchInfoValid()) {
            // Valid cloud launch info takes precedence here just as in loginWithLocalRecord.
            FreeLoginUserManager.getInstance().loginWithLaunchRecord();
        } else {
            if (launchPlatform == ePlatform.WX) {
                Logger2.log("YSDK_LOGIN_CORE", "wx login with record");
                WxLoginManager.getInstance().loginWithLaunchRecord();
            } else if (launchPlatform == ePlatform.QQ) {
                QqLoginManager.getInstance().loginWithLaunchRecord();
            } else {
                UserLoginRet loginRet = new UserLoginRet();
                loginRet.ret = 1;
                loginRet.flag = 3100;
                dispatchLogin(loginRet);
            }
        }
    }

    /**
     * 回到前台时，强拉取会话使用拉起登录态登录。
     */
    @Override
    public void onResume(Activity activity) {
        // The wakeup decision is consumed once: only 103002 resumes a login, and the reset to
        // 103004 stops later resumes from repeating it.
        Logger2.log("YSDK_DOCTOR", "onResume:" + wakeupLoginType);
        Logger2.log("YSDK_LOGIN_CORE", "onResume login type " + wakeupLoginType);
        if (103002 == wakeupLoginType) {
            resumeLoginWithRecord();
        }
        wakeupLoginType = 103004;
    }

    /**
     * 切后台不做操作
     */
    @Override
    public void onPause(Activity activity) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both handlers run whatever the first returns; the second result overwrites the first,
        // which is used only for logging.
        if (com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().isTestEnv()) {
            Logger2.log("YSDK_DOCTOR", data);
        }
        boolean ret = QqLoginManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        Logger2.log("YSDK_DOCTOR", "QQLogin onActivityResult:" + ret);
        ret = FreeLoginUserManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        Logger2.log("YSDK_DOCTOR", "QQLogin onActivityResult:" + ret);
    }

    /**
     * 应用内换用户登录：自动切换时使用拉起登录态，否则使用本地登录态，返回true。
     */
    @Override
    public boolean switchUser(boolean isAutoSwitch) {
        // Resetting wakeupLoginType afterwards stops the next onResume from repeating a forced
        // pull; the result is true on both paths.
        if (isAutoSwitch) {
            resumeLoginWithRecord();
        } else {
            loginWithLocalRecord(false);
        }
        wakeupLoginType = 103004;
        return true;
    }

    @Override
    public void queryUserInfo(ePlatform pf, UserRelationListener listener) {
        Logger2.log("YSDK.UserModule", "queryUserInfo");

        // QQ only stores the listener on its manager, while WX runs a query; other platforms are
        // ignored and the listener is not kept.
        if (pf == ePlatform.QQ) {
            QqLoginManager.getInstance().setUserRelationListener(listener);
        } else if (pf == ePlatform.WX) {
            WxLoginManager.getInstance().queryUserInfo(listener);
        }
    }
}
