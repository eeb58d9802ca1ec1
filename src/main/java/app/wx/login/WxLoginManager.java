/*
 * A lazily created singleton that forwards WeChat login calls to the module registered as
 * "user_wx" in ModuleManager, provided that module implements InnerUserListener. Each public
 * method resolves this delegate first. A found delegate is cached in wxLogin, while a failed
 * lookup is tried again on the next call, so calls made before the module registers do not block
 * later ones. With no delegate, methods log an init message built by CommonUtils and fall back.
 * Void methods do nothing, getLoginRecord returns an empty UserLoginRet, and getLaunchRecord,
 * handleIntent and getWxApi return null. The delegate receives arguments unchanged, so listeners
 * and records belong to the WeChat module.
 */
package app.wx.login;

import android.content.Intent;

import app.util.CommonUtils;
import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;
import app.user.login.InnerUserListener;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import app.log.Logger2;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * 微信登录的管理类
 */
@YSDKSupportVersion("1.0.0")
public class WxLoginManager {
    /**
     * volatile makes the write in getInstance visible to other threads. Without it, a thread could
     * skip the lock and read a partly built instance.
     */
    private static volatile WxLoginManager instance = null;
    /**
     * The cached delegate. It is set only by resolveWxLogin and stays null until a matching module
     * is found.
     */
    private InnerUserListener wxLogin;

    private WxLoginManager() {
    }

    public static WxLoginManager getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (WxLoginManager.class) {
                if (instance == null) {
                    instance = new WxLoginManager();
                }
            }
        }
        return instance;
    }

    private InnerUserListener resolveWxLogin() {
        // After the first successful lookup, every call returns here without touching
        // ModuleManager.
        if (wxLogin != null) {
            return wxLogin;
        }

        ModuleBase wxModuleManager;
        ModuleManager mgr = ModuleManager.getInstance();
        if (mgr != null) {
            wxModuleManager = mgr.getModule("user_wx");
            // A null or unrelated module fails instanceof, so wxLogin stays null and the lookup
            // runs again on the next call.
            if (wxModuleManager instanceof InnerUserListener) {
                wxLogin = (InnerUserListener) wxModuleManager;
            }
        }
        return wxLogin;
    }


    /**
     * 启动微信平台登录
     */
    public void startLogin() {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            Logger2.d("YSDK_LOGIN_WX", "wx login");
            wxLogin.login();
        } else {
            Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("login"));
        }
    }

    /**
     * 返回缓存的登录记录
     */
    public UserLoginRet getLoginRecord() {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            return wxLogin.getLoginRecord();
        }
        Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("getLoginRecord"));
        // An empty record is returned instead of null, so callers can read its fields without a
        // null check.
        return new UserLoginRet();
    }

    /**
     * 返回此次启动YSDK的得到的记录
     */
    public UserLoginRet getLaunchRecord() {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            return wxLogin.getLaunchRecord();
        }
        Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("getLaunchRecord"));
        // Unlike getLoginRecord, this returns null when the module is missing, so callers must
        // check for it.
        return null;
    }


    /**
     * 设置用户监听类， 以便获取YSDK的回馈结果
     *
     * @param userListener 登录监听
     */
    public void setUserListener(UserListener userListener) {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            wxLogin.setUserListener(userListener);
        } else {
            Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("setUserListener"));
        }
    }

    /**
     * 处理第三方跳转传入的Intent
     *
     * @param intent 微信对应接口的Intent
     * @return 微信的跳转结果
     */
    public WakeupRet handleIntent(Intent intent) {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            return wxLogin.handleIntent(intent);
        }
        Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("handleIntent"));
        // Returns null when the module is missing, so the caller gets no WakeupRet for the intent.
        return null;
    }


    /**
     * 使用本地登录记录登录
     */
    public void loginWithLocalRecord(final boolean autoLogin) {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            Logger2.d("YSDK_LOGIN_WX", "wx local login");
            // autoLogin is passed unchanged to loginWithLocalRecord.
            wxLogin.loginWithLocalRecord(autoLogin);
        } else {
            Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("loginWithLocalRecord"));
        }
    }

    public void loginWithLaunchRecord() {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            // Forwards to the delegate, which logs in with the record this launch produced.
            wxLogin.loginWithLaunchRecord();
        } else {
            Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("loginWithLaunchRecord"));
        }
    }

    public void loginWithCloudRecord(final WxUserLoginRet ret) {
        InnerUserListener wxLogin = resolveWxLogin();
        Logger2.d("YSDK_LOGIN_WX", "loginWithCloudRecord " + wxLogin.toString());
        wxLogin.loginWithCloudRecord(ret);
    }

    /**
     * 登出帐号。
     */
    public void logout() {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            wxLogin.logout();
        } else {
            Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("logout"));
        }
    }

    /**
     * 查询用户信息。
     *
     * @param relationListener 查询监听类
     */
    public void queryUserInfo(UserRelationListener relationListener) {
        InnerUserListener wxLogin = resolveWxLogin();
        if (wxLogin != null) {
            wxLogin.queryUserInfo(relationListener);
        } else {
            Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("queryUserInfo"));
        }
    }

    /**
     * 获取IWXAPI对象
     */
    public IWXAPI getWxApi() {
        InnerUserListener wxLogin = resolveWxLogin();
        Object api = null;
        if (wxLogin != null) {
            // The delegate returns its platform object as Object. It is handed back only if it is
            // an IWXAPI.
            api = wxLogin.getPlatformObject();
        } else {
            Logger2.e("YSDK_LOGIN_WX", CommonUtils.buildInitMessage("getWXApi"));
        }

        if (api instanceof IWXAPI) {
            return (IWXAPI) api;
        }
        // Reached when the delegate is missing or its object is not an IWXAPI.
        return null;
    }

}
