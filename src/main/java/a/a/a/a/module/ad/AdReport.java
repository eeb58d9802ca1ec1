/*
 * Sends ad events through EventReport, each tagged with the current user's platform and open id.
 */
package a.a.a.a.module.ad;

import app.stat.EventReport;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class AdReport {


    public static void reportEvent(String eventName,
                                   int success, String errorMsg,
                                   Map params) {
        // The platform and open id come from the stored login record, so every event carries the
        // identity of the last login. The record must not be null here.
        UserLoginRet ret = UserManager.getInstance().getLoginRecord();
        reportEventFull(eventName, success, errorMsg, ret.platform, ret.open_id, params);
    }

    public static void reportEventFull(String eventName,
                                       int success, String errorMsg,
                                       int platform, String openId,
                                       Map params) {

        // A null map is replaced with an empty one. The event time is always the current clock.
        if (null == params) {
            params = new HashMap();
        }

        EventReport.reportPlatformUserEvent(eventName,
                success, errorMsg, platform, openId, params,
                System.currentTimeMillis(), true);
    }
}
