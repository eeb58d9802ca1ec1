/*
 * Static helpers that add the current icon version under "icon_version" to an extras map and
 * forward the event to one of three EventReport calls. A null map is replaced with a new one, but
 * a caller's map is changed in place. Target and page events are stamped in seconds, platform-user
 * events in milliseconds.
 */
package app.icon2;

import app.icon.IconManager;
import app.stat.EventReport;
import app.stat.PageType;
import app.stat.ReportType;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class IconReporter {
    public IconReporter() {
    }

    // Each report carries the current icon version
    public static void reportEvent(String eventName, int eventCode, String eventKey, Map extras, ReportType policy, String tag) {
        if (extras == null) {
            extras = new HashMap<>();
        }

        extras.put("icon_version", IconManager.getInstance().getVersion());
        // Timestamp is in seconds, e.g. 1234567 ms becomes 1234.
        EventReport.reportTargetEvent(eventName, eventCode, eventKey, extras, System.currentTimeMillis() / 1000L, true, policy, tag);
    }

    /**
     * Takes platform and open id explicitly and stamps the event in milliseconds, not seconds.
     */
    public static void reportEventWithPlatform(String eventName, int eventCode, String eventKey, int platform, String openId, Map extras) {
        if (extras == null) {
            extras = new HashMap<>();
        }

        extras.put("icon_version", IconManager.getInstance().getVersion());
        EventReport.reportPlatformUserEvent(eventName, eventCode, eventKey, platform, openId, extras, System.currentTimeMillis(), true);
    }

    public static void reportEventForCurrentUser(String eventName, int eventCode, String eventKey, Map extras) {
        UserLoginRet ret = UserManager.getInstance().getLoginRecord();
        // Fills platform and open id from the current login record.
        reportEventWithPlatform(eventName, eventCode, eventKey, ret.platform, ret.open_id, extras);
    }

    public static void reportRequest(IconReporter.ReportRequest request) {
        // A new map replaces a null one on the request itself, so the version key stays attached
        // to the request after the call.
        if (request.extras == null) {
            request.extras = new HashMap<>();
        }

        request.extras.put("icon_version", IconManager.getInstance().getVersion());
        EventReport.reportPageEvent(request.eventName, request.eventCode, request.eventKey, request.extras, System.currentTimeMillis() / 1000L, true, request.listener, request.remark, request.url, request.policy, request.tag);
    }

    /**
     * Mutable holder filled through setters and read field by field by reportRequest; unset fields
     * keep their defaults (null or 0).
     */
    public static class ReportRequest {
        private String eventName;
        private int eventCode;
        private String eventKey;
        private Map extras;
        private PageType listener;
        private String remark;
        private String url;
        private ReportType policy;
        private String tag;

        public ReportRequest() {
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setEventCode(int eventCode) {
            this.eventCode = eventCode;
        }

        public void setEventKey(String eventKey) {
            this.eventKey = eventKey;
        }

        public void setExtras(Map extras) {
            this.extras = extras;
        }

        public void setListener(PageType listener) {
            this.listener = listener;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPolicy(ReportType policy) {
            this.policy = policy;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
