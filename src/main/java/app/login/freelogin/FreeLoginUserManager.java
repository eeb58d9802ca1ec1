/*
 * Single process-wide bridge between the game-facing login calls and the "user_free_login" module,
 * which it looks up lazily and reaches through two interfaces: InnerUserListener for login, logout
 * and records, and CloudLoginService for cloud state and game events. setUserListener stores the
 * outer listener and registers this object with the module, so results come back through
 * OnLoginNotify, which stamps them with the platform chosen by loginFree or loginWithMemory, keeps
 * the last one and forwards it. setLoginInfo parses the launch string into cgInfo, which the
 * validity checks read. If the module is missing, calls such as loginFree only log an error and
 * checks such as isCloudEnv return false.
 */
package app.login.freelogin;

import app.log.Logger2;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.user.login.CloudLoginService;
import app.user.login.InnerUserListener;
import app.util.CommonUtils;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;

import ysdk.cg.login.CGInfo;
import ysdk.cg.login.CGLog;
import ysdk.cg.login.GameInfoParser;
import ysdk.cg.login.LoginModes;

@YSDKSupportVersion(value = "1.3.3")
public class FreeLoginUserManager
        implements UserListener, IFreeLoginUserApi {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance; without it another thread could see a non-null reference to an unfinished object.
     */
    private static volatile FreeLoginUserManager instance;

    public static FreeLoginUserManager getInstance() {
        if (instance == null) {
            synchronized (FreeLoginUserManager.class) {
                if (instance == null) {
                    instance = new FreeLoginUserManager();
                }
            }
        }
        return instance;
    }

    private FreeLoginUserManager(){}

    public static final String LOGIN_FREE_MODULE = "user_free_login";

    public static final String LOGIN_FREE_TAG = "YSDK_LOGIN_FREE";

    /**
     * The caller's listener; notifications reach it only through this class's forwarding methods.
     */
    private UserListener userListener;

    private CloudLoginService cgUserController;

    private InnerUserListener freeLoginController;

    private String loginInfo;

    /**
     * Updated on every OnLoginNotify, including with null, and read by loginBeforeCheck.
     */
    private UserLoginRet lastLoginRet;

    private int loginState;

    /**
     * Set by loginFree and loginWithMemory; when non-null it overrides the platform of each
     * notified result.
     */
    private ePlatform userPlatform;

    private String cgAccessToken;

    private String cgUin;

    /**
     * Starts from CGInfo.get() and is replaced by each setLoginInfo call.
     */
    private CGInfo cgInfo = CGInfo.get();

    // default qq
    private ePlatform loginPlatform = ePlatform.QQ;

    /**
     * Caches the module only once the lookup succeeds, so a call made before the module is
     * registered returns null and a later call retries. getCgUserController does the same lookup
     * but caches the CloudLoginService view separately.
     */
    private InnerUserListener getFreeLoginController() {
        if(freeLoginController!= null){
            return freeLoginController;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase userModule = moduleManager.getModule(LOGIN_FREE_MODULE);
            if (userModule instanceof InnerUserListener) {
                freeLoginController = (InnerUserListener) userModule;
            }
        }

        return freeLoginController;
    }

    private CloudLoginService getCgUserController() {
        if(cgUserController != null) {
            return cgUserController;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase userModule = moduleManager.getModule(LOGIN_FREE_MODULE);
            if (userModule instanceof CloudLoginService) {
                cgUserController = (CloudLoginService) userModule;
            }
        }

        return cgUserController;
    }

    /**
     * Each wrapper forwards to a controller callback with a different name; this path triggers
     * loginWithMemory. lastLoginRet is set only in OnLoginNotify, so what gets copied depends on whether
     * that notify has already arrived. Returns 0 when ret is null.
     */
    public int loginBeforeCheck(ePlatform platform, UserLoginRet ret) {
        loginWithMemory(platform);
        if(ret!= null) {
            ret.copy(lastLoginRet);
        }
        Logger2.debug("YSDK_LOGIN", "loginBeforeCheck return");
        return (ret!= null)?ret.platform: 0;
    }

    public void loginFree(ePlatform platform) {
        // Stored before the controller runs so that OnLoginNotify can stamp the result with it
        // even if the notify arrives synchronously inside login().
        this.userPlatform = platform;
        InnerUserListener controller = getFreeLoginController();
        if (controller != null) {
            controller.login();   //实际调用的是 user_free_login 模块的 login
        }else {
            Logger2.error(LOGIN_FREE_TAG, CommonUtils.buildInitMessage("login"));
        }
    }

    public void loginWithMemory(ePlatform platform) {
        this.userPlatform = platform;
        InnerUserListener controller = getFreeLoginController();
        if (controller != null) {
            controller.loginWithMemory();
        } else {
            Logger2.error(LOGIN_FREE_TAG, CommonUtils.buildInitMessage("loginWithMemory"));
        }
    }

    public void loginWithLocalRecord(boolean isAuto) {
        InnerUserListener controller = getFreeLoginController();
        if (controller != null) {
            controller.loginWithLocalRecord(isAuto);
        }else {
            Logger2.error(LOGIN_FREE_TAG, CommonUtils.buildInitMessage("loginWithLocalRecord"));
        }
    }

    public void loginWithLaunchRecord() {
        InnerUserListener controller = getFreeLoginController();
        if (controller != null) {
            controller.loginWithLaunchRecord();
        }else {
            Logger2.error(LOGIN_FREE_TAG, CommonUtils.buildInitMessage("loginWithLaunchRecord"));
        }
    }

    public void logout(){
        InnerUserListener controller = getFreeLoginController();
        if (controller != null) {
            controller.logout();   //实际调用的是 user_free_login 模块的 logout
        }else {
            Logger2.error(LOGIN_FREE_TAG, CommonUtils.buildInitMessage("logout"));
        }
    }

    public UserLoginRet getLoginRecord() {
        UserLoginRet ret;
        InnerUserListener controller = getFreeLoginController();
        if(controller != null) {
            ret  = controller.getLoginRecord();
        } else {
            Logger2.debug("YSDK_LOGIN", "getLoginRecord>>>null");
            // Without the module a fresh failure record (ret 1, flag 1005) is returned rather than
            // null, so callers can read its fields.
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
        }
        return ret;
    }

    public void setUserListener(UserListener listener){
        this.userListener = listener;

        InnerUserListener controller = getFreeLoginController();
        if(controller != null) {
            // Registers this manager, not the caller's listener, so every notification passes
            // through the overrides below before reaching userListener. Call this before any
            // login, or results are saved but not forwarded.
            controller.setUserListener(this);
        } else {
            Logger2.error(LOGIN_FREE_TAG, CommonUtils.buildInitMessage("setUserListener"));
        }
    }

    public boolean handleActivityResult(int requestCode, int responseCode, Intent data) {
        boolean ret;
        InnerUserListener controller = getFreeLoginController();
        if (controller != null) {
            ret = controller.onActivityResult(requestCode, responseCode, data);
        } else {
            Logger2.error(LOGIN_FREE_TAG, CommonUtils.buildInitMessage("onActivityResult"));
            ret =  false;
        }

        return ret;
    }

    /**
     * Same check as isLoginInfoValid without the report step.
     */
    public boolean checkLoginInfo(int platform) {
        return isLoginInfoValid(platform, false);
    }

    @Override
    public boolean isCloudEnv() {
        boolean ret = false;
        CloudLoginService controller = getCgUserController();
        if (controller == null) {
            ret = false;
        } else {
            ret = controller.isCloudEnv();
            Logger2.debug("YSDK_CG_LOGIN", "isCloudEnv= " + ret);
        }
        return ret;
    }

    public boolean isCloudLaunchInfoValid() {
        // Needs both a valid cgInfo and a login mode that LoginModes treats as special; cgInfo
        // reflects the last setLoginInfo.
        return CGInfo.isValid(cgInfo) && LoginModes.isSpecialMode(cgInfo.getLoginMode());
    }

    @NonNull
    public CGInfo getCgInfo() {
        // Falls back to a fresh CGInfo.get() instead of returning null, matching the @NonNull
        // contract.
        if (cgInfo == null) {
            return CGInfo.get();
        } else {
            return cgInfo;
        }
    }

    public boolean isLoginInfoValid(int platform, boolean isSkipLogin) {
        boolean isValid = true;
        // The do-while(false) lets each failed check break out to the shared logging below.
        // Example: loginInfo "abc" with the Guest platform value fails the second check, so
        // isValid is false; an empty loginInfo fails before the platform is looked at.
        do {
            //mLoginInfo为空
            if (TextUtils.isEmpty(loginInfo)) {
                isValid = false;
                break;
            }

            //YSDK平台为游客，返回false
            if (platform == ePlatform.Guest.val()) {
                isValid = false;
                break;
            }

        } while (false);

        Logger2.info("YSDK", "isLoginInfoVaild>>>isValid:" + isValid + ", mLoginInfo:" + (TextUtils.isEmpty(loginInfo) ? "empty" : "***") + ", platform:" + platform);

        // Only in the skip-login case is the outcome reported: ret -1 with flag 103103 when valid
        // and 103102 when not, stamped with the current time in seconds.
        if (isSkipLogin) {
            //上报登录信息校验结果
            FreeLoginRet ret = new FreeLoginRet();
            ret.ret = -1;
            ret.flag = isValid ? 103103 :
                    103102;
            ret.msg = isValid ? "login info is valid" : ("login info is inValid, platform" + platform + ", loginInfo:" + loginInfo);
            FreeLoginUserModule.reportFreeLoginEvent(ret, System.currentTimeMillis() / 1000);
        }

        return isValid;
    }

    public void setLoginInfo(String loginInfo) {
        Logger2.debug("YSDK_LOGIN", "setLoginInfo>>> length:" + (loginInfo == null ? 0 : loginInfo.length()));

        this.loginInfo = loginInfo;
        // The parser result replaces cgInfo even when loginInfo is null or empty; it is then
        // pushed to the cloud controller when one is registered.
        cgInfo = new GameInfoParser().parse(loginInfo);
        Logger2.debug("YSDK_CG_LOGIN", "cgInfo= " + cgInfo.toString());
        CloudLoginService controller = getCgUserController();
        if (controller != null) {
            controller.saveCloudInfo(cgInfo);
        }

        Logger2.debug("YSDK_CG_LOGIN", "fill cgInfo");
    }

    public boolean isDebug() {
        return com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().isDebugMode();
    }

    public String getCgAccessToken() {
        return cgAccessToken;
    }

    public void cgInnerLogin(ePlatform platform) {
        // platform must not be null, since it is logged through pfStr() before the controller is
        // checked.
        Logger2.debug("YSDK_CG_LOGIN", "cgInnerLogin " + platform.pfStr());
        CloudLoginService controller = getCgUserController();
        if (controller == null) {
            Logger2.error("YSDK", "cgInnerLogin is null");
            return;
        }
        controller.setLoginPlatform(platform);
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public String getCgUin() {
        return cgUin;
    }

    public int getLoginState() {
        return loginState;
    }

    public ePlatform getLoginPlatformFormInfo() {
        return loginPlatform;
    }

    public boolean userCloudLoginRecord() {
        // True only for a valid cgInfo whose login mode LoginModes reports as mode one or mode
        // seven.
        boolean result = CGInfo.isValid(cgInfo) && (LoginModes.isModeOne(cgInfo.getLoginMode()) || LoginModes.isModeSeven(cgInfo.getLoginMode()));
        CGLog.info("userCloudLoginRecord= " + result);
        return result;
    }

    public void setupCGLoginInfo() {
        // Precondition: the user_free_login module must be registered as a CloudLoginService, as
        // the lookup result is used directly.
        getCgUserController().setCloudInfo(cgInfo);
    }

    public void sendGameEvent(String json) {
        CloudLoginService controller = getCgUserController();
        // Events sent before the module is registered are logged and discarded, not queued.
        if (controller == null) {
            Logger2.error("YSDK", "sendGameEvent but cgUserInterface is null");
            return;
        }
        controller.sendGameEvent(json);
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        //保存登录信息
        this.lastLoginRet = userLoginRet;
        // The stored platform replaces whatever the module put in the result; the same object is
        // saved in lastLoginRet, so that copy sees the change too.
        if(userLoginRet!= null && this.userPlatform != null) {
            userLoginRet.platform = this.userPlatform.val();
        }

        Logger2.debug("YSDK_LOGIN", "OnLoginNotify>>>" );

        if (userListener != null) {
            userListener.OnLoginNotify(userLoginRet);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        // Wakeup and relation notifications are passed on unchanged and dropped when no listener
        // is set.
        if (userListener != null) {
            userListener.OnWakeupNotify(wakeupRet);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        if (userListener != null) {
            userListener.OnRelationNotify(relationRet);
        }
    }

}
