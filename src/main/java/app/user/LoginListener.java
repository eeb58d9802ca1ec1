package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * SDK-internal observer of login results, registered with UserManager.addInnerListener.
 */
public interface LoginListener {
    void OnLoginNotify(UserLoginRet ret);
}
