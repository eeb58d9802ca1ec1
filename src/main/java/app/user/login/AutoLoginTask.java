/*
 * Schedules automatic login as a progress tracker. getTotal reads the login interval from switch
 * config and clamps it. getOffset derives the step from a second config value bounded by that
 * interval. onComplete asks UserManager to run autoLogin.
 */
package app.user.login;

import app.log.Logger2;
import app.user.UserManager;
import app.util.StringUtils;

import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.progress.ProgressTracker;

/**
 * 自动登录任务
 *
 */
public class AutoLoginTask extends ProgressTracker {

    /**
     * 自动登陆的间隔
     */
    private int loginInterval = 0;

    public AutoLoginTask() {
        super("YSDKAutoLogin");
    }

    /**
     * 登录的间隔，可以配置，限制在 10 到 90 之间，未配置或无效时为 30
     *
     * @return 登录间隔
     */
    @Override
    public int getTotal() {
        //登录的间隔
        String loginInterval = SwitchConfig.getString("YSDK_LOGIN_INTERVAL", "");
        if (StringUtils.isEmpty(loginInterval)) {
            this.loginInterval = 30;
        } else {
            try {
                // A value such as "120" becomes 90 and "5" becomes 10. An unset value or text that
                // is not a number yields 30.
                int tmp = Integer.parseInt(loginInterval);
                if (tmp > 90) {
                    this.loginInterval = 90;
                } else if (tmp < 10) {
                    this.loginInterval = 10;
                } else {
                    this.loginInterval = tmp;
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.loginInterval = 30;
            }
        }

        return this.loginInterval;
    }

    @Override
    protected int getOffset() {
        //下次登录的间隔
        int nextInterval = SwitchConfig.getInt("YSDK_NEXT_LOGIN_INTERVAL", 5);
        // Reads the field set by getTotal, so getTotal must run first; before that the field is 0
        // and the default 5 turns into 0. With an interval of 30: 40 becomes 15, 12 becomes 10, 0
        // becomes 1 and the default 5 stays 5.
        if (nextInterval > loginInterval) {
            nextInterval = loginInterval / 2;
        } else if (nextInterval > 10) {
            nextInterval = 10;
        } else if (nextInterval < 1) {
            nextInterval = 1;
        }
        Logger2.info("nextLoginTime" + nextInterval);
        return nextInterval;
    }

    @Override
    public void onComplete() {
        Logger2.info("YSDK.UserModule", "auto login！");
        UserManager.getInstance().autoLogin();
    }
}
