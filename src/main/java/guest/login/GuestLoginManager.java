/*
 * Forwards guest login, logout, login-record lookup and listener registration to a module
 * registered under "user_guest". It finds that module through the module manager and keeps it in
 * the single shared instance once found. login, logout and setUserListener look the module up on
 * demand, while getLoginRet only reads what an earlier call cached. When no such module exists,
 * the forwarding calls log a message instead, and getLoginRet returns a failure record.
 */
package guest.login;

import app.log.Logger2;
import app.util.CommonUtils;
import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;
import app.user.login.InnerUserListener;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 游客登录 <p>
 *
 */
@YSDKSupportVersion("1.2.3")
public class GuestLoginManager {
    /**
     * 实例.
     */
    private static volatile GuestLoginManager instance;

    /**
     * guest id 登录.
     */
    private InnerUserListener guestLogin;

    /**
     * 构造函数.
     */
    private GuestLoginManager() {
    }

    /**
     * 获取 GuestLoginManager单例.
     *
     * @return the instance of GuestLoginManager
     */
    public static GuestLoginManager getInstance() {
        // Double-checked locking: the unlocked test skips the lock once the instance exists, and
        // the volatile field makes the fully built object visible to other threads.
        if (instance == null) {
            synchronized (GuestLoginManager.class) {
                if (instance == null) {
                    instance = new GuestLoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取 GuestLoginManager 登录.
     *
     * @return {@link InnerUserListener} 监听接口
     */
    private InnerUserListener getGuestLogin() {
        // Only a successful lookup is cached, so while the module is absent every call repeats the
        // search.
        if (null != guestLogin) {
            return guestLogin;
        }

        ModuleManager manager = ModuleManager.getInstance();
        if (null != manager) {
            ModuleBase guestModule = manager.getModule("user_guest");
            // A module that exists but does not implement InnerUserListener is treated like a
            // missing one, and the method returns null.
            if (guestModule instanceof InnerUserListener) {
                guestLogin = (InnerUserListener) guestModule;
            }
        }

        return guestLogin;
    }

    /**
     * 游客登录.
     */
    public void login() {
        InnerUserListener guestLogin = getGuestLogin();
        if (null != guestLogin) {
            guestLogin.login();
        } else {
            Logger2.error("YSDK_LOGIN_GUEST",
                    CommonUtils.buildInitMessage("login"));
        }
    }

    /**
     * 游客登出.
     */
    public void logout() {
        InnerUserListener guestLogin = getGuestLogin();
        if (null != guestLogin) {
            guestLogin.logout();
        } else {
            Logger2.error("YSDK_LOGIN_GUEST", CommonUtils.buildInitMessage("logout"));
        }
    }

    /**
     * 获取游客登录信息.
     *
     * @return {@link  UserLoginRet} 游客登录方式状态
     */
    public UserLoginRet getLoginRet() {
        UserLoginRet ret;
        // Reads the field directly instead of calling getGuestLogin(), so this branch is skipped
        // until a login, logout or setUserListener call has cached the module.
        if (null != guestLogin) {
            ret = guestLogin.getLoginRecord();
        } else {
            // Fallback record with ret 1 and flag 1005, built fresh on each call.
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 1005;
        }

        return ret;
    }

    /**
     * 设置用户监听器.
     *
     * @param userListener 用户监听器
     */
    public void setUserListener(UserListener userListener) {
        InnerUserListener guestLogin = getGuestLogin();
        if (guestLogin != null) {
            guestLogin.setUserListener(userListener);
        } else {
            Logger2.info("YSDK_LOGIN_GUEST",
                    CommonUtils.buildInitMessage("setUserListener"));
        }
    }
}
