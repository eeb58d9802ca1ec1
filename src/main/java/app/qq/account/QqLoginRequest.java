/*
 * Sends the QQ login check to "/auth/qq_verify_login" and hands the reply or the failure to the
 * caller's callback as a QqUserCheckResponse. The constructor stores the login type, the QQ login
 * result with its tokens, and the switch value read from the framework's switch config.
 * setVisitorSwitch has to be called before the framework asks for the URL, or visitor_switch is
 * sent as -1. getRequestUrl builds the query from framework and token values and then appends the
 * common parameters. onResponse and onError both report through the same listener.
 */
package app.qq.account;

import app.log.Logger2;
import app.util.SafeJSONObject;
import app.util.UrlUtils;
import app.user.login.LoginPlatforms;
import ysdk.qq.login.QqLoginResult;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

public class QqLoginRequest extends BaseRequest {
    private ResponseCallback listener;
    private QqLoginResult loginRet;
    private int loginType = -1;

    /**
     * loginType starts at -1 but is always overwritten here. zenvaRioSwitch becomes 1 when
     * the YSDK_ZENVARIO_SWITCH lookup returns true, else 0.
     */
    public QqLoginRequest(int loginType, QqLoginResult loginRet, ResponseCallback listener) {
        super("/auth/qq_verify_login");
        this.loginRet = loginRet;
        this.listener = listener;
        this.includeDeviceIds = true;
        this.loginType = loginType;
        this.zenvaRioSwitch = com.tencent.ysdk.shell.framework.config.SwitchConfig.getBoolean("YSDK_ZENVARIO_SWITCH", false) ? 1 : 0;
    }


    @Override
    protected String getRequestUrl() {
        com.tencent.ysdk.shell.framework.YsdkFramework ysdk = com.tencent.ysdk.shell.framework.YsdkFramework.getInstance();
        StringBuilder sb = new StringBuilder();
        // The query string starts with "?" and is joined to getFullUrl() only at the end. Each
        // string value goes through UrlUtils.encodeSafe before it is appended.
        sb.append("?")
                .append("channel").append("=")
                .append(UrlUtils.encodeSafe(ysdk.getChannelId()));
        sb.append("&")
                .append("offerid").append("=")
                .append(UrlUtils.encodeSafe(ysdk.getOfferId()));

        sb.append("&")
                .append("atk").append("=")
                .append(UrlUtils.encodeSafe(loginRet.accessToken));

        sb.append("&")
                .append("ptk").append("=")
                .append(UrlUtils.encodeSafe(loginRet.payToken));

        sb.append("&")
                .append("regChannel").append("=")
                .append(UrlUtils.encodeSafe(loginRet.getRegChannel()));

        // Both token checks are always requested. loginType is an int, so it is appended as plain
        // digits without encoding.
        sb.append("&").append("isCheckATK").append("=").append("1");
        sb.append("&").append("isCheckPTK").append("=").append("1");
        sb.append("&").append("loginType").append("=").append(loginType);

        // The platform name for QQ comes from LoginPlatforms and is logged before it is used.
        String loginPlatform = LoginPlatforms.getPlatformName(ePlatform.QQ);
        Logger2.logInfo("final platform:" + loginPlatform);
        sb.append("&").append("platform").append("=").append(UrlUtils.encodeSafe(loginPlatform));
        // client_hope_switch is sent as "0" or "1". visitor_switch is sent as "-1" unless
        // setVisitorSwitch changed it.
        sb.append("&").append("client_hope_switch").append("=").append(UrlUtils.encodeSafe(String.valueOf(zenvaRioSwitch)));
        sb.append("&").append("visitor_switch").append("=").append(UrlUtils.encodeSafe(String.valueOf(visitorSwitch)));

        String params;
        try {
            // If the common parameters fail, the query built so far is thrown away and an empty
            // string is returned in place of a partial URL.
            params = getCommonParams(ePlatform.QQ, loginRet.open_id);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logWarn("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        sb.append(params);

        return getFullUrl() + sb.toString();
    }

    @Override
    protected void onResponse(int retCode, SafeJSONObject ret) {
        QqUserCheckResponse response = new QqUserCheckResponse();
        response.setResponse(retCode, ret);
        // When the listener is null, the response is built and then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onError(int flag, String message) {
        QqUserCheckResponse response = new QqUserCheckResponse();
        response.setError(flag, message);
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    private int zenvaRioSwitch;// 是否开启防沉迷 0 关闭   1 开启
    /**
     * The -1 default means the value was never set. setVisitorSwitch replaces it with the caller's
     * value.
     */
    private int visitorSwitch = -1;
}
