/*
 * Asks "/relation/qq_userinfo" for the QQ user profile of an open ID, sending the open key as a
 * query value. The reply or the failure is wrapped in a QqUserInfoResponse for the callback. The
 * open ID is used twice: in the common parameters, and as the seed of every response, so the
 * profile always carries it.
 */
package app.qq.account;

import app.log.Logger2;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

public class QqUserInfoRequest extends BaseRequest {
    private ResponseCallback listener;
    private String openId;
    private String openKey;

    public QqUserInfoRequest(String openId, String openKey, ResponseCallback listener) {
        super("/relation/qq_userinfo");
        this.openId = openId;
        this.openKey = openKey;
        this.listener = listener;
    }

    /**
     * Builds getFullUrl(), then the encoded openkey, then the common parameters from
     * getCommonParams(). If getCommonParams() throws, returns an empty string rather than a
     * partial URL.
     */
    @Override
    protected String getRequestUrl() {
        String url;

        String params;
        try {
            params = getCommonParams(ePlatform.QQ, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logWarn("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // This local openKey is the query parameter name. this.openKey supplies the encoded value.
        String openKey = "openkey";
        url = getFullUrl() +
                "?" + openKey + "=" + UrlUtils.encodeSafe(this.openKey) +
                params;
        return url;
    }

    @Override
    protected void onResponse(int retCode, SafeJSONObject ret) {
        // The response is seeded with openId, so personInfo names the user even if parsing fails.
        QqUserInfoResponse response = new QqUserInfoResponse(openId);
        response.setResponse(retCode, ret);

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onError(int flag, String message) {
        QqUserInfoResponse response = new QqUserInfoResponse(openId);
        response.setError(flag, message);

        // When the listener is null, the error response is built and then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
