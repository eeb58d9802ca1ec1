/*
 * Reports a user login request event. It writes the login type, offer id and channel id into the
 * parameter map. When the free-login manager reports a cloud environment, it also adds
 * cloud-session fields and switches the event name. The event is sent with the current login
 * record's open id and the given platform. The three-argument overload only supplies a fresh map.
 */
package app.user;

import app.stat.EventReport;
import app.stat.ReportType;
import ysdk.cg.login.CGInfo;
import app.login.freelogin.FreeLoginUserManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import java.util.HashMap;
import java.util.Map;

public class LoginRequester {
    /**
     * The caller's map is written into rather than copied; a null map is replaced with a new one.
     */
    public static void sendLoginRequest(int seq, String loginType, Map map, ePlatform ePlatform) {
        if (map == null) {
            map = new HashMap();
        }

        UserLoginRet ret = new UserLoginRet();
        UserManager.getInstance().copyLoginRecord(ret);
        map.put("loginType", loginType);
        map.put("offerid", YsdkFramework.getInstance().getOfferId());
        map.put("channel", YsdkFramework.getInstance().getChannelId());
        String event = "YSDK_User_Login_Request";
        if (FreeLoginUserManager.getInstance().isCloudEnv()) {
            event = "YSDK_Cloud_User_Login_Request";
            CGInfo cgInfo = FreeLoginUserManager.getInstance().getCgInfo();
            map.put("isCloudEnv", "1");
            map.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
            map.put("cloudLoginChannel", ePlatform.pfStr());
        }

        EventReport.reportPlatformTargetEvent(event, seq, "user login request", ePlatform.val(), ret.open_id, map, System.currentTimeMillis(), true, ReportType.Default, "");
    }

    public static void sendLoginRequest(int seq, String loginType, ePlatform ePlatform) {
        HashMap map = new HashMap();
        sendLoginRequest(seq, loginType, map, ePlatform);
    }
}
