/*
 * Builds analytics events and hands them to StatManager. Every public report entry point chooses
 * an event id and passes platform and open id, either from the current login record or from the
 * caller. Each one then funnels into sendEvent, which merges the maps, fills common fields through
 * the StatParams steps, works out success and duration, and reports. In the cloud environment, the
 * login and pay entry points switch to cloud event ids and write cloud-gaming fields into the
 * caller's map. The login entry points also drop the event unless loginType is accepted. Failures
 * while filling fields are sent separately through reportError.
 */
package app.stat;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import app.device.info.DeviceInfo;
import app.login.freelogin.FreeLoginUserManager;
import app.sandbox.SandboxConfig;
import app.user.UserManager;
import ysdk.cg.login.CGInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @category 上报某个埋点信息
 */

@SuppressWarnings({"rawtypes","unchecked"})
public class EventReport {


    // The page fields go into a fresh base map, and the caller's params travel as the extern map.
    // pageType must be non-null because getValue is called on it unconditionally. A null
    // reportType leaves out both event_type and event_target.
    public static void reportPageEvent(String eventId, int flag, String desc, Map params, long elapse, boolean isChangeUser, PageType pageType, String pageId, String pvId, ReportType reportType, String target) {
        Map newParams = new HashMap();
        newParams.put("page_id", pageId);
        newParams.put("page_type", pageType.getValue());
        newParams.put("pv_id", pvId);

        if (null != reportType) {
            newParams.put("event_type", reportType.getValue());
            newParams.put("event_target", target);
        }

        // Platform and open id come from the current login record rather than from the caller.
        UserLoginRet ret = UserManager.getInstance().getLoginRecord();
        sendEvent(eventId, flag, desc, ret.platform, ret.open_id, newParams, params, elapse, isChangeUser);
    }

    public static void reportTargetEvent(String eventId, int flag, String desc, Map params, long elapse, boolean isChangeUser, ReportType reportType, String target) {
        UserLoginRet ret = UserManager.getInstance().getLoginRecord();
        Map newParams = new HashMap();
        if (null != reportType) {
            newParams.put("event_type", reportType.getValue());
            newParams.put("event_target", target);
        }

        sendEvent(eventId, flag, desc, ret.platform, ret.open_id, newParams, params, elapse, isChangeUser);
    }

    // Same as reportTargetEvent, except the caller supplies platform and open id. The login
    // reports use this path.
    public static void reportPlatformTargetEvent(String eventId, int flag, String desc, int platform, String openId, Map params, long elapse, boolean isChangeUser, ReportType reportType, String target) {
        Map newParams = new HashMap();
        if (null != reportType) {
            newParams.put("event_type", reportType.getValue());
            newParams.put("event_target", target);
        }
        sendEvent(eventId, flag, desc, platform, openId, newParams, params, elapse, isChangeUser);
    }

    public static void reportLoginFail(int flag, String desc, int platform, String openId, Map params, long elapse, boolean isChangeUser, ReportType reportType, String target) {
        // A null map is replaced so the cloud fields have somewhere to go. In the cloud
        // environment those fields are written into the caller's own map, which then travels as
        // the extern map.
        params = params == null ? new HashMap<>() : params;
        String statId = "YSDK_User_Login_Fail";
        if (FreeLoginUserManager.getInstance().isCloudEnv()) {
            // In the cloud environment, a login type outside the accepted set means nothing is
            // reported at all. Outside it, every login failure is reported under the plain id.
            if (!isCloudLoginType(params)) return;
            statId = "YSDK_Cloud_User_Login_Fail";
            addCloudLoginParams(flag, params, platform);
        }
        EventReport.reportPlatformTargetEvent(statId, flag, desc, platform, openId, params, elapse, isChangeUser, reportType, target);
    }

    public static void reportLoginSuccess(int flag, String desc, int platform, String openId, Map params, long elapse, boolean isChangeUser, ReportType reportType, String target) {
        // Mirrors reportLoginFail: the same cloud filter applies, and only the event ids differ.
        params = params == null ? new HashMap<>() : params;
        String statId = "YSDK_User_Login_Success";
        if (FreeLoginUserManager.getInstance().isCloudEnv()) {
            if (!isCloudLoginType(params)) return;
            statId = "YSDK_Cloud_User_Login_Success";
            addCloudLoginParams(flag, params, platform);
        }
        EventReport.reportPlatformTargetEvent(statId, flag, desc, platform, openId, params, elapse, isChangeUser, reportType, target);
    }

    private static boolean isCloudLoginType(Map params) {
        // loginType must be a String value. For example "7" gives true, while "3", an empty value
        // or a missing key gives false.
        if (params == null) return false;
        String loginType = (String) params.get("loginType");
        if (TextUtils.isEmpty(loginType)) return false;
        return "1".equals(loginType)
                || "2".equals(loginType)
                || "7".equals(loginType)
                || "8".equals(loginType);
    }

    private static void addCloudLoginParams(int flag, @NonNull Map params, int platform) {
        CGInfo cgInfo = FreeLoginUserManager.getInstance().getCgInfo();
        // The flag is stored as a decimal string, so for example -2 becomes "-2".
        params.put("cloudRet", flag + "");
        params.put("cloudYybGuid", cgInfo.getYybInfo().getGuid());
        params.put("isCloudEnv", "1");
        params.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
        // The channel string is derived from the numeric platform through ePlatform.
        params.put("cloudLoginChannel", ePlatform.getEnum(platform).pfStr());
    }

    private static void addCloudPayParams(int flag, @NonNull Map params) {
        // Unlike the login variant, the channel here is taken from the cloud-gaming info's
        // platform and not from a platform argument.
        CGInfo cgInfo = FreeLoginUserManager.getInstance().getCgInfo();
        params.put("isCloudEnv", "1");
        params.put("cloudRet", flag + "");
        params.put("cloudYybGuid", cgInfo.getYybInfo().getGuid());
        params.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
        UserLoginRet ret = new UserLoginRet();
        UserManager.getInstance().copyLoginRecord(ret);
        String payPlatform = cgInfo.getPlatform().platformStr();
        if (ret.ret == 0) {
            payPlatform = cgInfo.getPlatform().platformStr();
        }
        params.put("cloudLoginChannel", payPlatform);
    }

    public static void reportPayResult(PayRet payResult) {
        // Passing the current time as elapse makes sendEvent's duration only the gap until it
        // reads the clock again. No extra params are sent, the type is Default and the target is
        // empty.
        reportPayNotify(payResult.flag, payResult.msg, null, System.currentTimeMillis(), ReportType.Default, "");
    }

    public static void reportPayNotify(int flag, String desc, Map params, long elapse, ReportType reportType, String target) {
        String statId = "YSDK_Pay_Notify";
        // A null map is replaced so that addCloudPayParams can write into it.
        params = params == null ? new HashMap<>() : params;

        if (FreeLoginUserManager.getInstance().isCloudEnv()) {
            statId = "YSDK_CLOUD_Pay_Notify";
            // The cloud fields, including isCloudEnv=1, go only with the cloud event id.
            addCloudPayParams(flag, params);
        }
        // Pay events always pass isChangeUser as true and use the login record's platform and open
        // id.
        EventReport.reportTargetEvent(statId, flag, desc, params, elapse, true, reportType, target);
    }

    public static void reportRecharge(int flag, String desc, Map params, long elapse, ReportType reportType, String target) {
        // Same pattern as reportPayNotify, with recharge event ids.
        String statId = "YSDK_Pay_ReCharge";
        params = params == null ? new HashMap<>() : params;

        if (FreeLoginUserManager.getInstance().isCloudEnv()) {
            statId = "YSDK_Cloud_Pay_ReCharge";
            addCloudPayParams(flag, params);
        }

        EventReport.reportTargetEvent(statId, flag, desc, params, elapse, true, reportType, target);
    }

    public static void reportBuyGoods(int flag, String desc, Map params, long elapse, ReportType reportType, String target) {
        // Same pattern as reportPayNotify, with buy-goods event ids.
        String statId = "YSDK_Pay_BuyGoods";
        params = params == null ? new HashMap<>() : params;

        if (FreeLoginUserManager.getInstance().isCloudEnv()) {
            statId = "YSDK_Cloud_Pay_BuyGoods";
            addCloudPayParams(flag, params);
        }
        EventReport.reportTargetEvent(statId, flag, desc, params, elapse, true, reportType, target);
    }

    private static void sendEvent(String eventId, int flag, String desc, int platform, String openId, Map param, Map externParam, long elapse, boolean isChangeUser) {
        // Only flag 0 counts as success; any other value, negative or positive, is reported as a
        // failure.
        boolean isSuccess = (flag == 0);
        long duration = -1;
        // elapse is a start timestamp in milliseconds. For example, elapse 1000 with the clock at
        // 1250 gives a duration of 250. A zero or negative elapse leaves the duration at -1.
        if (elapse > 0) {
            duration = System.currentTimeMillis() - elapse;
        }
        // The base map is modified in place and becomes the map that is sent.
        Map params = param == null ? new HashMap() : param;
        // 沙盒环境下补充qimei参数
        if (SandboxConfig.isInitialized()) {
            // These sandbox fields are written before the merge, so extern params with the same
            // keys replace them.
            params.put("qimei", StatManager.getQimei());
            params.put("qimei36", DeviceInfo.getQimei36());
            params.put("runEnv", "sandbox");
        }
        // 外部参数覆盖同名参数
        if(externParam != null) {
            params.putAll(externParam);
        }

        // If any step throws, the remaining steps are skipped and an error event is sent. The
        // original event is still reported afterwards with whatever was filled, plus
        // failedEventName and failedEventMessage, because reportError writes into this same map.
        try {
            // 初始化数据
            StatParams.addBizParams(params);
            StatParams.addFailParams(flag, desc, platform, openId, params);
            StatParams.addLoginParams(params, openId, platform);
            StatParams.addDeviceParams(params);
            StatParams.addAppParams(params);
            StatParams.addSequenceParams(params);
            // The extern map is passed to this step separately, even though its entries are
            // already merged into params.
            StatParams.addEventParams(params, eventId, elapse, flag, desc, platform, externParam);
            StatParams.addLocationParams(params);
            StatParams.addPluginParams(params);
        } catch (Throwable e) {
            params.put("failedEventName", eventId);
            reportError(params, e);
        }
        // The extern map goes along as the user-info argument next to the merged map, with -1 as
        // the error value.
        StatManager.getInstance().reportEvent(eventId,isSuccess,duration,-1,params,externParam,isChangeUser);
    }

    /**
     * 上报工具类异常信息
     */
    public static void reportError(Map params, Throwable throwable) {
        // A null map is replaced. The error event is always reported as a failure with no user
        // info, after buildReportParams fills the common fields.
        params = params == null ? new HashMap() : params;
        params.put("failedEventMessage", Log.getStackTraceString(throwable));
        StatParams.buildReportParams(params);
        StatManager.getInstance().reportEvent("YSDK_Report_Error", false, -1, -1,
                params, null, true);
    }

    public static void reportUserEvent(String eventId, int flag, String desc, Map params, long elapse, boolean isChangeUser) {
        UserLoginRet ret = UserManager.getInstance().getLoginRecord();
        // A null base map makes sendEvent start from a fresh map, and the caller's params become
        // the extern map.
        sendEvent(eventId, flag, desc, ret.platform, ret.open_id, null, params, elapse, isChangeUser);
    }

    public static void reportPlatformUserEvent(String eventId, int flag, String desc, int platform, String openId, Map params, long elapse, boolean isChangeUser) {
        // Like reportUserEvent, but the caller supplies platform and open id instead of the login
        // record.
        sendEvent(eventId, flag, desc, platform, openId, null, params, elapse, isChangeUser);
    }

    public static void reportEvent(String eventId, int flag, String desc, Map externParam) {
        // Because elapse is the current time, the reported duration is near zero. isChangeUser is
        // always true here.
        reportUserEvent(eventId, flag, desc, externParam, System.currentTimeMillis(), true);
    }
}
