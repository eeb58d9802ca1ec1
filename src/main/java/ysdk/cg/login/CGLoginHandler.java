/*
 * Forwards login results to the game as a serialized remote event when running in a cloud
 * environment. onLoginResult drops null results, non-cloud runs, and platforms other than QQ and
 * WX. dispatchLoginResult then keeps only login type 0 and builds the event from the result's ret,
 * open id, platform, flag and msg.
 */
package ysdk.cg.login;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import app.log.Logger2;
import app.login.freelogin.FreeLoginUserManager;
import app.login.event.AbstractRemoteEvent;
import app.login.event.YSDKLoginResultRemoteEvent;

/**
 * 云游登录处理
 *
 */

public class CGLoginHandler {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static CGLoginHandler instance;

    private CGLoginHandler() {
    }

    public static CGLoginHandler getInstance() {
        if (instance == null) {
            synchronized (CGLoginHandler.class) {
                if (instance == null) {
                    instance = new CGLoginHandler();
                }
            }
        }
        return instance;
    }

    private void dispatchLoginResult(UserLoginRet loginRet) {
        // Only login type 0 is forwarded. Any other type is just logged.
        if (loginRet.getLoginType() != 0) {
            Logger2.info("YSDK_CG_LOGIN", "handleLoginResultInner loginType= " + loginRet.getLoginType());
            return;
        }
        YSDKLoginResultRemoteEvent.Builder builder = new YSDKLoginResultRemoteEvent.Builder();
        // Success means ret equals 0. flag becomes the error code and msg the error message.
        builder.setLoginSucc(loginRet.ret == 0)
                .setGameOpenId(loginRet.open_id)
                .setLoginChannel(platformName(loginRet.platform))
                .setErrCode(loginRet.flag)
                .setErrMsg(loginRet.msg);
        AbstractRemoteEvent event = builder.build();
        FreeLoginUserManager.getInstance().sendGameEvent(event.serialize());
    }

    /**
     * QQ gives "qq" and WX gives "wx". Any other value gives the string "known".
     */
    private String platformName(int platform) {
        if (platform == ePlatform.QQ.val()) {
            return "qq";
        } else if (platform == ePlatform.WX.val()) {
            return "wx";
        }
        return "known";
    }

    public void onLoginResult(UserLoginRet loginRet) {
        Logger2.info("YSDK_CG_LOGIN", "handleLoginResult");
        if (loginRet == null) {
            Logger2.warn("YSDK_CG_LOGIN", "loginRet is null");
            return;
        }
        if (!FreeLoginUserManager.getInstance().isCloudEnv()) {
            Logger2.info("YSDK_CG_LOGIN", "is not cloudEnv");
            return;
        }
        Logger2.info("YSDK_CG_LOGIN", "platform= " + loginRet.platform);
        if (loginRet.platform == ePlatform.QQ.val() || loginRet.platform == ePlatform.WX.val()) {
            dispatchLoginResult(loginRet);
        }
    }
}
