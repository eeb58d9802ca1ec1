/*
 * Static helpers for event reports. reportPushClick adds pushId and loadH5, reportWithUser takes
 * platform and open_id from the current login record, and reportWithPlatform adds msg_version and
 * sends a user event stamped with the current time.
 */
package app.msgbox;

import app.sdk.plugin.core.module.msgbox.MsgBoxManager;
import app.stat.EventReport;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报事件类.
 */

public class MsgBoxReporter {
    public static void reportPushClick(String eventCode, int ret, String ext, String pushId, String loadH5) {
        Map eventMsg = new HashMap();
        eventMsg.put("pushId", pushId);
        eventMsg.put("loadH5", loadH5);
        reportWithUser(eventCode, ret, ext, eventMsg);
    }

    /**
     * 登陆后才可以进行的上报，所以将上报分为userReport及platformReport两种，userReport如下：.
     */
    public static void reportWithUser(String eventCode, int ret, String ext, Map eventMsg) {
        UserLoginRet record = UserManager.getInstance().getLoginRecord();
        reportWithPlatform(eventCode, ret, ext, record.platform, record.open_id, eventMsg);
    }

    public static void reportWithPlatform(String eventCode, int ret, String ext, int platform, String openId, Map eventMsg) {

        // A non-null eventMsg is used as is, so the caller's own map gains the msg_version key. A
        // null one is replaced by a new map.
        Map eventMsgClone = eventMsg != null ? eventMsg : new HashMap();
        // 增加版本号
        eventMsgClone.put("msg_version", MsgBoxManager.getInstance().getMsgBoxVersion());

        EventReport.reportPlatformUserEvent(eventCode, ret, ext, platform, openId, eventMsgClone, System.currentTimeMillis(), true);
    }
}
