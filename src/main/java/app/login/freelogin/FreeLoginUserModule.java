/*
 * Obtains a user login through the CgSdk running on the device and delivers each result to a
 * registered UserListener. The constructor builds handlers on two framework loopers and
 * initializes the SDK once, after loading its native libraries. login and loginWithLocalRecord
 * post message 1 to the main handler, and loginWithMemory posts message 2 to the background
 * handler; both paths end in loginAsync, which reads the CGInfo stored by setCloudInfo or
 * saveCloudInfo and dispatches it to the handler registered for its login mode. That handler
 * answers through commandCallback, which builds a FreeLoginRet, stores and forwards it through
 * notifyLoginResult, and reports events.
 */
package app.login.freelogin;

import app.log.Logger2;
import a.a.a.a.module.ModuleBase;
import app.stat.EventReport;
import app.stat.ReportType;
import app.user.LoginRequester;
import app.user.login.CloudLoginService;
import app.user.login.InnerUserListener;
import ysdk.cg.login.CGInfo;
import ysdk.cg.login.CGInitInfo;
import ysdk.cg.login.CGInitInfoStore;
import ysdk.cg.login.CGHandlerRegistry;
import ysdk.cg.login.CGLog;
import ysdk.cg.login.CGSession;
import ysdk.cg.login.CommandCallback;
import ysdk.cg.login.LoginModes;
import ysdk.cg.login.DynamicLoader;
import ysdk.cg.login.command.CommandParser;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the current login record, the SDK instance and the cloud info, and is shared by both
 * handlers' looper threads and by SDK callbacks.
 */
public class FreeLoginUserModule extends ModuleBase implements InnerUserListener, CloudLoginService {
    /**
     * Created in the constructor; mainHandler only acts on message code 1 and bgHandler only on
     * code 2.
     */
    private Handler mainHandler;
    private Handler bgHandler;
    /**
     * Set by setUserListener; while it is null, results are still stored as the login record but
     * are delivered to no one.
     */
    private UserListener userListener;
    private UserLoginRet loginRecord;
    /**
     * Starts as an empty CGInfo from the constructor, is replaced by setCloudInfo or
     * saveCloudInfo, and is read by loginAsync.
     */
    private CGInfo cgInfo;
    private CommandParser eventSender;
    /**
     * Stays null until registerCgEvent constructs it, so every method that uses it first checks
     * for null or retries registration.
     */
    private CgSdk cgSdk;
    /**
     * Becomes true only after init() returns without throwing, so a failed init leaves it false
     * and a later initCgSdk call tries again.
     */
    private AtomicBoolean initialized = new AtomicBoolean(); //保证主动初始化只触发一次
    /**
     * Receives SDK callbacks; the two info callbacks only log their fields, while client events
     * are turned into commands and run.
     */
    protected CgSdkEvent cgSdkEvent = new CgSdkEvent() {
        public void onCloudInfo(CloudInfo cloudInfo) {
            Logger2.info("YSDK_CG_LOGIN", "onCloudInfo cloudInfo is null " + (cloudInfo == null));
            if (cloudInfo == null) return;

            StringBuilder info = new StringBuilder()
                    .append("deviceId= ").append(cloudInfo.device_id)
                    .append("identity= ").append(cloudInfo.identity);

            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo: " + info.toString());
        }

        public void onDeviceInfo(DeviceInfo deviceInfo) {
            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo deviceInfo is null " + (deviceInfo == null));
            if (deviceInfo == null) return;

            StringBuilder info = new StringBuilder()
                    .append("qimei= ").append(deviceInfo.qimei)
                    .append("imei= ").append(deviceInfo.imei)
                    .append("type= ").append(deviceInfo.type)
                    .append("uevent= ").append(deviceInfo.uevent)
                    .append("extra= ").append(deviceInfo.extra);

            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo: " + info.toString());
        }

        // Any exception thrown while parsing or executing the command is logged and not rethrown
        // into the SDK callback.
        public void onClientEvent(String event) {
            Logger2.info("YSDK_CG_LOGIN", "onClientEvent event is null " + (event == null));
            try {
                eventSender.parse(event).execute();
            } catch (Exception e1) {
                Logger2.error("YSDK_CG_LOGIN", e1.getMessage());
            }
        }
    };

    /**
     * eventSender is assigned before initCgSdk creates the SDK with cgSdkEvent, whose
     * onClientEvent dereferences it.
     */
    public FreeLoginUserModule() {
        this.cgInfo = new CGInfo();
        this.eventSender = new CommandParser();
        super.onInit();
        CGLog.info("FreeLoginUserModule init start");
        // Framework looper indexes 0 and 1 back the main and background handlers respectively.
        Looper mainLoop = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getLooper(0);
        mainHandler = new MainHandler(mainLoop);
        Looper bgLoop = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getLooper(1);
        bgHandler = new BgHandler(bgLoop);
        // If initialization fails here, cgSdk stays null and setLoginPlatform or isCloudEnv
        // retries it later.
        initCgSdk();
        CGLog.info("FreeLoginUserModule init finish");
    }

    /**
     * Runs on whichever looper posted it, so the same login flow can run on the main or the
     * background thread.
     */
    private void loginAsync() {
        CGLog.info("free login OK-loginAsync");
        Map<String, String> dict = new HashMap();
        // The field is only null after setCloudInfo(null); the failure is then delivered with ret
        // 1 and flag 103102 and no login is attempted.
        if (this.cgInfo == null) {
            Logger2.error("YSDK_LOGIN", "cgInfo is null");
            FreeLoginRet result = new FreeLoginRet();
            result.ret = 1;
            result.flag = 103102;
            result.msg = "cgInfo is null";
            this.notifyLoginResult(result);
        } else {
            int type = 0;
            dict.put("cloudLoginMode", String.valueOf(this.cgInfo.getLoginMode()));
            ePlatform platform = this.cgInfo.getPlatform();
            CommandCallback cb = this.commandCallback;
            // The handler registered for the stored login mode performs the login and answers
            // asynchronously through commandCallback.
            CGHandlerRegistry.forType(this.cgInfo.getLoginMode()).login(this.cgInfo, cb);
            // Only in mode one is a login request also sent through LoginRequester, with type 0
            // and the stored platform.
            if (LoginModes.isModeOne(this.cgInfo.getLoginMode())) {
                LoginRequester.sendLoginRequest(type, "1", platform);
            }
        }
    }

    /**
     * Builds the extra fields for the free-login event; if filling them throws, the event is still
     * reported with the entries already added.
     */
    public static void reportFreeLoginEvent(FreeLoginRet loginRet, long reqTimestamp) {
        Logger2.info("reportFreeLoginEvent");
        HashMap<String, String> extDict = new HashMap();

        try {
            extDict.put("isFirst", String.valueOf(loginRet.getUserType()));
            extDict.put("channel", com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getChannelId());
            extDict.put("regChannel", loginRet.getRegChannel());
            extDict.put("offerid", com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getOfferId());
        } catch (Exception e1) {
            Logger2.info("sandbox", e1);
        }

        EventReport.reportPlatformUserEvent("YSDK_User_Login_LocalLogin_" + "FREELOGIN", loginRet.flag, loginRet.msg, 7, loginRet.open_id, extDict, reqTimestamp, true);
    }

    /**
     * Stores the result as the current login record and forwards a listener copy; a null argument
     * is replaced by a failure record with ret 1 and flag 3104.
     */
    private void notifyLoginResult(FreeLoginRet loginRet) {
        if (loginRet == null) {
            loginRet = new FreeLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3104;
            loginRet.msg = "notify game login ret is null";
        }

        loginRet.setLoginType(0);
        // The record kept is the same object passed in; later getLoginRecord() returns it until
        // logout() clears it.
        loginRecord = loginRet;
        // The listener receives a separate UserLoginRet filled by copy() from the record, with
        // platform set again from the result.
        UserLoginRet loginRetCopy = new UserLoginRet();
        loginRetCopy.copy(this.loginRecord);
        loginRetCopy.platform = loginRet.platform;
        // Token type is 3 when the platform equals WX's value and 1 otherwise, for example 1 for
        // QQ; it is written to the token returned for index 6.
        int tokenType = 1;
        if (loginRetCopy.platform == ePlatform.WX.val()) {
            tokenType = 3;
        }

        loginRetCopy.getTokenByType(6).type = tokenType;
        if (this.userListener != null) {
            this.userListener.OnLoginNotify(loginRetCopy);
        }

    }

    /**
     * Receives the outcome of the mode handler's login and converts it into a listener
     * notification plus event reports.
     */
    private final CommandCallback commandCallback = new CommandCallback() {
        @Override
        public void onResult(CGSession session) {
            CGLog.debug("onLoginSucc loginMode= " +
                    session.getLoginMode() + " , cgInfo= " + session.getInfo().toString());
            CGInfo cgInfo = session.getInfo();
            // An invalid info goes through onError with flag 103102, which both notifies the
            // listener and reports a login failure.
            if (!CGInfo.isValid(cgInfo)) {
                onError(103102, "cgInfo is invalid");
                return;
            }

            int loginMode = cgInfo.getLoginMode();
            // Mode one builds the result from the session, notifies it, then reports a free-login
            // event stamped with the session's timestamp.
            if (LoginModes.isModeOne(loginMode)) {
                FreeLoginRet loginRet = FreeLoginRet.fromCgResult(session);

                Logger2.info("YSDK_CG_LOGIN", "freeLoginRet= " + loginRet.toString());
                notifyLoginResult(loginRet);
                reportFreeLoginEvent(loginRet, session.getTimestamp());
            } else if (LoginModes.isModeSeven(loginMode)) {
                FreeLoginRet loginRet = new FreeLoginRet();
                loginRet.ret = 0;
                loginRet.flag = 0;
                loginRet.msg = "platform free login succ!";
                notifyLoginResult(loginRet);
            } else {
                Logger2.error("YSDK_CG_LOGIN", "not support this login mode " + loginMode);
                onError(8004, "not support this login mode " + loginMode);

                FreeLoginRet loginRet = new FreeLoginRet();
                loginRet.ret = -1;
                loginRet.flag = 8004;
                reportFreeLoginEvent(loginRet, session.getTimestamp());
            }
        }

        // Notifies the failure first, then reports a login failure marked isCloudEnv "1" with the
        // current time in seconds.
        @Override
        public void onError(int flag, String msg) {
            FreeLoginRet loginRet = new FreeLoginRet();
            loginRet.ret = -1;
            loginRet.flag = flag;
            loginRet.msg = msg;

            notifyLoginResult(loginRet);

            HashMap<String, String> extend = new HashMap();
            extend.put("isCloudEnv", "1");
            EventReport.reportLoginFail(loginRet.ret, "login fail", ePlatform.FreeLogin.val(), loginRet.open_id, extend, System.currentTimeMillis() / 1000L, true, ReportType.Default, "");
        }
    };

    /**
     * Loads the native libraries, checks okhttp, then constructs and initializes the SDK; any
     * error, including UnsatisfiedLinkError, is logged, and if it comes before set(true) the
     * module stays uninitialized.
     */
    private void registerCgEvent() {
        loadCgSdkLibs();

        DynamicLoader.checkOkhttp();

        try {
            cgSdk = new CgSdk(cgSdkEvent);

            cgSdk.init();

            initialized.set(true);

            // The flag is already set, so outside the cloud environment initialization counts as
            // done and okhttp preparation is skipped.
            if (!cgSdk.isZennoRioEnv()) return;
            CGInitInfo initInfo = CGInitInfoStore.loadInitInfo();
            if (initInfo == null) return;

            // Dynamic okhttp loading happens only when stored init info exists and requests it.
            if (initInfo.isDynamicLoadOkhttp()) {
                DynamicLoader.prepareOkhttpIfNeed();
            }
        } catch (UnsatisfiedLinkError | Exception e) {
            CGLog.debug("registerCgEvent " + e.getMessage());
        }
    }

    /**
     * Tries each library twice: first through the framework's loadSo, where each failure is caught
     * separately, then through NativeLibLoader in one try, where the first failure skips the
     * remaining libraries.
     */
    private void loadCgSdkLibs() {
        try {
            CGLog.info("tryLoadCgSdkLib");
            loadSystemLibrary("protobuf");
            loadSystemLibrary("cgsdk");
            loadSystemLibrary("cgsdk-loader");
            loadSystemLibrary("cgsdk-jni");

            com.tencent.ysdk.shell.framework.plugin.NativeLibLoader.loadLibrary("protobuf");
            com.tencent.ysdk.shell.framework.plugin.NativeLibLoader.loadLibrary("cgsdk");
            com.tencent.ysdk.shell.framework.plugin.NativeLibLoader.loadLibrary("cgsdk-loader");
            com.tencent.ysdk.shell.framework.plugin.NativeLibLoader.loadLibrary("cgsdk-jni");
            CGLog.info("tryLoadCgSdkLib finish");
        } catch (UnsatisfiedLinkError | Exception e1) {
            CGLog.debug("tryLoadCgSdkLib " + e1.getMessage());
        }
    }

    /**
     * Builds the file name from the short name, for example "cgsdk" becomes "libcgsdk.so".
     */
    private void loadSystemLibrary(String name) {
        try {
            com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().loadSo("lib" + name + ".so");
        } catch (UnsatisfiedLinkError | Exception e1) {
            CGLog.debug("trySystemLoadLibrary " + e1.getMessage());
        }
    }

    /**
     * 初始化云游戏SDK
     */
    public void initCgSdk() {
        CGLog.info("initCGSdk");
        if (initialized.get()) {
            CGLog.debug("cgsdk had init");

            return;
        }
        registerCgEvent();
    }

    @Override
    public void setLoginPlatform(final ePlatform platform) {
        Logger2.info("YSDK_CG_LOGIN", "loginWith " + platform.pfStr());
        // Registers the SDK lazily if construction-time initialization left it null.
        if (cgSdk == null) registerCgEvent();

        String strType;
        if (platform == ePlatform.QQ) {
            strType = "qq";
        } else if (platform == ePlatform.WX) {
            strType = "wechat";
        } else {
            FreeLoginRet loginRet = new FreeLoginRet();
            loginRet.ret = -1;
            loginRet.flag = 8002;
            loginRet.msg = "暂不支持此" + platform.pfStr() + "类型的平台登录";
            this.notifyLoginResult(loginRet);
            return;
        }

        // An exception from loginWith, including when cgSdk is still null, is only logged and no
        // result is notified.
        try {
            cgSdk.loginWith(strType);
            Logger2.info("YSDK_CG_LOGIN", "loginWith finish");
        } catch (Exception e1) {
            CGLog.warn("loginWith " + e1.getMessage());

        }
    }

    @Override
    public void sendGameEvent(String data) {
        CGLog.info("sendGameEvent");
        // Without an SDK instance the event is dropped after logging.
        if (cgSdk == null) {
            CGLog.info("sendGameEvent but cgSdk is null");
            return;
        }

        try {
            cgSdk.sendGameEvent(data);
            CGLog.info("sendGameEvent finish");
        } catch (Exception e1) {
            CGLog.debug("sendGameEvent " + e1.getMessage());
        }
    }

    @Override
    public boolean isCloudEnv() {
        // With no SDK yet this triggers initialization but still answers false; a later call
        // reflects the new instance.
        if (cgSdk == null) {
            initCgSdk();
            return false;
        }

        try {
            return cgSdk.isZennoRioEnv();
        } catch (UnsatisfiedLinkError | Exception e) {
            return false;
        }
    }

    @Override
    public void setCloudInfo(CGInfo cgInfo) {
        // Only stores the info, whereas saveCloudInfo also logs it and starts a login.
        this.cgInfo = cgInfo;
    }

    @Override
    public void saveCloudInfo(CGInfo cgInfo) {
        this.cgInfo = cgInfo;
        CGLog.debug("launch cgInfo= " + cgInfo.toString());
        this.login();
    }

    @Override
    public void login() {
        Logger2.info("YSDK_LOGIN", "Free login OK-login");

        // Message code 1 is handled by MainHandler, so this returns before any login work runs.
        Message msg = new Message();
        msg.what = 1;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void loginWithMemory() {
        Logger2.info("YSDK_LOGIN", "Free login OK-login");

        Message msg = new Message();
        msg.what = 2;
        // Runs the same loginAsync as login, but on the background looper.
        bgHandler.sendMessage(msg);
    }

    @Override
    public void logout() {
        Logger2.info("YSDK", "Free logout!");
        // The next getLoginRecord() then returns a new placeholder record.
        loginRecord = null;
    }

    @Override
    public void loginWithLocalRecord(boolean isChange) {
        Logger2.info("YSDK_LOGIN", "Free login loginWithLocalRecord");

        Message msg = new Message();
        msg.what = 1;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void loginWithLaunchRecord() {
        // Unsupported here; the call only logs a warning.
        Logger2.warn("YSDK_DOCTOR", "Free login don't support loginWithLaunchRecord!");
    }

    @Override
    public void loginWithCloudRecord(UserLoginRet loginRet) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    @Override
    public WakeupRet handleIntent(Intent wakeupIntentData) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        // Always returns null because wake-up intents are not handled by this module.
        return null;
    }

    @Override
    public UserLoginRet getLoginRecord() {
        Logger2.info("YSDK", "Free login getLoginRecord");
        // With no record, a placeholder with platform 8 is created and stored, so repeated calls
        // return the same object until logout.
        if (loginRecord == null) {
            loginRecord = new UserLoginRet();
            loginRecord.platform = 8;
        }

        return loginRecord;
    }

    @Override
    public UserLoginRet getLaunchRecord() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        return null;
    }

    @Override
    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    @Override
    public void queryUserInfo(UserRelationListener listener) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (listener != null) {
            listener.OnRelationNotify(null);
        }
    }

    @Override
    public Object getPlatformObject() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support getPlatformObject!");
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the arguments and reports the result as not handled by returning false.
        Logger2.info("YSDK_LOGIN", "requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        return false;
    }

    /**
     * Only code 1 triggers loginAsync; other message codes are ignored.
     */
    private class MainHandler extends Handler {

        public MainHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Logger2.info("YSDK_LOGIN", "loginAsync");
                    loginAsync();
                }
            }
        }
    }

    /**
     * Only code 2 triggers loginAsync, posted by loginWithMemory; other codes are ignored.
     */
    private class BgHandler extends Handler {

        public BgHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    Logger2.info("YSDK_LOGIN", "loginAsync in bg");
                    loginAsync();
                }
            }
        }
    }
}
