/*
 * Forwards QQ login calls to whichever module the ModuleManager holds under "user_qq", as long as
 * that module implements InnerUserListener. Each public method gets the delegate through
 * getDelegate and passes its arguments straight through. When there is no delegate, most methods
 * log an error built by CommonUtils.buildInitMessage and return a neutral value: null, false or a
 * failure UserLoginRet. After the first successful lookup the delegate is cached in the singleton,
 * so later calls skip the module search.
 */
package ysdk.qq.login;

import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import app.log.Logger2;
import app.util.CommonUtils;
import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;
import app.user.login.InnerUserListener;

/**
 * QQ 登录的接口类
 */
@YSDKSupportVersion("1.0.0")
public class QqLoginManager {

    /**
     * volatile pairs with the double-checked locking in getInstance so other threads never see a
     * half-built manager.
     */
    private static volatile QqLoginManager instance;
    /**
     * Cached module reference; it stays null until a lookup finds a matching module.
     */
    private InnerUserListener delegate;

    private QqLoginManager() {
    }

    public static QqLoginManager getInstance() {
        if (instance == null) {
            synchronized (QqLoginManager.class) {
                if (instance == null) {
                    instance = new QqLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached delegate if one is set. Otherwise it asks ModuleManager for "user_qq" on
     * every call, so a module registered after an earlier failed lookup is picked up later. A
     * module that is missing or is not an InnerUserListener gives null, and nothing is cached.
     */
    private InnerUserListener getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        ModuleManager mgr = ModuleManager.getInstance();
        if (mgr != null) {
            ModuleBase module = mgr.getModule("user_qq");
            Logger2.debug("YSDK.QQApi", "user_qq");
            if (module instanceof InnerUserListener) {
                delegate = (InnerUserListener) module;
            }
        }
        return delegate;
    }

    /*
     * 启动登录流程
     */
    public void login() {
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            Logger2.debug(" YSDK_LOGIN_QQ", "login");
            delegate.login();
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("login"));
        }
    }

    /**
     * 本地登录
     */
    public void loginWithLocalRecord(boolean isAutoLogin) {
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            Logger2.debug(" YSDK_LOGIN_QQ", "local login");
            delegate.loginWithLocalRecord(isAutoLogin);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("loginWithLocalRecord"));
        }
    }

    /**
     * 使用拉起登录态登录
     */
    public void loginWithLaunchRecord() {
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            delegate.loginWithLaunchRecord();
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("loginWithLaunchRecord"));
        }
    }

    /**
     * 通过云端返回的登录记录登录
     */
    public void loginWithCloudRecord(QqLoginResult result) {
        // Unlike the other entry points, a missing delegate here is silent: nothing is logged and
        // the result is dropped.
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            Logger2.debug("YSDK_CG_LOGIN", "loginWithCloudRecord " + delegate.toString());
            delegate.loginWithCloudRecord(result);
        }
    }

    /**
     * 登出
     */
    public void logout() {
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            delegate.logout();
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("logout"));
        }
    }

    /**
     * 获得最后一次登录结果
     */
    public UserLoginRet getLoginRet() {
        // Never returns null: the caller gets either the delegate's record or a fresh failure
        // object.
        InnerUserListener delegate = getDelegate();
        UserLoginRet ret;
        if (delegate != null) {
            ret = delegate.getLoginRecord();
        } else {
            // QQ 模块不可用时返回失败结果
            ret = new UserLoginRet();
            // Only ret and flag are set; every other field keeps its UserLoginRet default.
            ret.ret = 1;
            ret.flag = 1005;
        }
        return ret;
    }

    /**
     * 最后一次应用拉活信息
     */
    public UserLoginRet getLaunchRecord() {
        // Unlike getLoginRet, this returns null when there is no delegate, so callers must check
        // for null; the miss is logged at debug level only.
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            return delegate.getLaunchRecord();
        } else {
            Logger2.debug(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("getLaunchRecord"));
            return null;
        }
    }

    /**
     * 设置结果回调
     */
    public void setUserListener(UserListener callback) {
        Logger2.debug("YSDK.QQApi", "setUserListener");
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            delegate.setUserListener(callback);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("setUserListener"));
        }
    }

    /**
     * 处理拉起时带过来的参数
     */
    public WakeupRet handleIntent(Intent intent) {
        // Returns null when no delegate is present, so an intent that arrives before the module is
        // available yields no WakeupRet.
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            return delegate.handleIntent(intent);
        }
        Logger2.error(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("handleIntent"));
        return null;
    }

    /**
     * 设置关系链回调
     */
    public void setUserRelationListener(UserRelationListener callback) {
        // The callback goes to the delegate's queryUserInfo, and the error log names queryUserInfo
        // rather than this method.
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            delegate.queryUserInfo(callback);
        } else {
            Logger2.error(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("queryUserInfo"));
        }
    }

    /**
     * 获得底层 QQ 对象
     *
     * @return Tencent 对象，不可用时为 null
     */
    public Tencent getQQApi() {
        InnerUserListener delegate = getDelegate();
        // getPlatformObject is typed as Object. The instanceof check below turns any other type into
        // null rather than a ClassCastException.
        Object result = delegate != null ? delegate.getPlatformObject() : null;
        if (delegate == null) {
            Logger2.debug(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("getQQApi"));
        }
        return result instanceof Tencent ? (Tencent) result : null;
    }

    /**
     * 收到onActivityResult回调，交由QQ模块处理
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the three activity-result values through unchanged; without a delegate it logs
        // and returns false.
        InnerUserListener delegate = getDelegate();
        if (delegate != null) {
            return delegate.onActivityResult(requestCode, resultCode, data);
        }
        Logger2.error(" YSDK_LOGIN_QQ", CommonUtils.buildInitMessage("onActivityResult"));
        return false;
    }
}
