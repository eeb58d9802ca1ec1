/*
 * Builds the guest verify-login request to /auth/guest_verify_login. Server replies and transport
 * errors are both turned into a GuestVerifyLoginResponse and passed to the caller's callback.
 * getRequestUrl assembles the query string from the framework channel and offer ids, the stat
 * device id, the registration channel, an optional open id, a legacy device id, the guest platform
 * name and two switch flags, then appends the shared common parameters. setVisitorSwitch must be
 * called before the URL is built for its value to be sent.
 */
package app.guest.login;

import app.device.info.DeviceInfo;
import app.log.Logger2;
import app.stat.StatManager;
import app.user.login.LoginPlatforms;
import app.util.StringUtils;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import app.util.SafeJSONObject;

public class GuestVerifyLoginRequest extends BaseRequest {

    private ResponseCallback callback = null;
    private String openId = "";
    private String regChannel = "";
    /**
     * Sent as visitor_switch. It stays -1 unless setVisitorSwitch is called, which gives
     * visitor_switch=-1 in the URL.
     */
    private int visitorSwitch = -1;

    public GuestVerifyLoginRequest(String openId, String regChannel, ResponseCallback callback) {
        // 游客登录
        super("/auth/guest_verify_login");
        this.openId = openId;
        this.regChannel = regChannel;
        this.callback = callback;
        this.includeDeviceIds = true;
    }

    @Override
    protected String getRequestUrl() {
        YsdkFramework ysdkFramework = YsdkFramework.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("?").append("channel").append("=").append(
                UrlUtils.encodeSafe(ysdkFramework.getChannelId())
        );
        sb.append("&").append("offerid").append("=").append(
                UrlUtils.encodeSafe(ysdkFramework.getOfferId())
        );

        sb.append("&").append("deviceid").append("=").append(
                UrlUtils.encodeSafe(StatManager.getInstance().getStatId()));
        sb.append("&").append("regChannel").append("=").append(
                UrlUtils.encodeSafe(regChannel)
        );

        // openid is sent only when it is non-empty. With an empty openId the parameter is left out
        // entirely.
        if (!StringUtils.isEmpty(openId)) {
            sb.append("&").append("openid").append("=").append(
                    UrlUtils.encodeSafe(openId)
            );
        }

        String mac = DeviceInfo.getLegacyId(YsdkFramework.getInstance().getContext());
        // A null or empty legacy id is still sent, as an empty mac value, rather than skipped.
        if (StringUtils.isEmpty(mac)) {
            mac = "";
        }
        sb.append("&").append("mac").append("=").append(
                UrlUtils.encodeSafe(mac)
        );

        // 获取平台信息
        String p = LoginPlatforms.getPlatformName(ePlatform.Guest);
        Logger2.debug("final platform:" + p);
        sb.append("&").append("platform").append("=").append(
                UrlUtils.encodeSafe(p)
        );

        // Reads config key YSDK_ZENVARIO_SWITCH, default false, and sends it as "1" or "0".
        boolean client_hope_switch = SwitchConfig.getBoolean(
                "YSDK_ZENVARIO_SWITCH",
                false
        );

        sb.append("&").append("client_hope_switch").append("=").append(
                UrlUtils.encodeSafe(client_hope_switch ? "1" : "0")
        );

        sb.append("&").append("visitor_switch").append("=").append(
                UrlUtils.encodeSafe(String.valueOf(visitorSwitch))
        );

        String commonParams = "";
        // If the common parameters cannot be built, an empty URL is returned instead of a partial
        // one.
        try {
            commonParams = getCommonParams(ePlatform.Guest, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // The logged string leaves out the common parameters, which appear only in the returned
        // URL.
        Logger2.debug(sb.toString());
        return getFullUrl() + sb.append(commonParams).toString();
    }

    @Override
    protected void onResponse(int errorCode, SafeJSONObject response) {
        // A null callback drops the parsed result.
        GuestVerifyLoginResponse cr = new GuestVerifyLoginResponse();
        cr.setResponse(errorCode, response);
        if (callback != null) {
            callback.onResponse(cr);
        }
    }

    @Override
    protected void onError(int errorCode, String errorMsg) {
        // Only the error code and message are set. Errors reach the caller through the same
        // onResponse callback as normal replies.
        GuestVerifyLoginResponse cr = new GuestVerifyLoginResponse();
        cr.setError(errorCode, errorMsg);
        if (callback != null) {
            callback.onResponse(cr);
        }
    }

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }
}
