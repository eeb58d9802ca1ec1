package app.qq.account;

import app.sdk.internal.core.base.log.Logger2;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.f;
import com.tencent.ysdk.shell.framework.request.h;

public class QqUserInfoRequest extends f {
    private h listener;
    private String openId;
    private String openKey;

    public QqUserInfoRequest(String openId, String openKey, h listener) {
        super("/relation/qq_userinfo");
        this.openId = openId;
        this.openKey = openKey;
        this.listener = listener;
    }

    /**
     * Builds a(), then the encoded openkey, then the common parameters from b(). If b() throws,
     * returns an empty string rather than a partial URL.
     */
    @Override
    protected String d() {
        String url;

        String params;
        try {
            params = b(ePlatform.QQ, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logWarn("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        String openKey = "openkey";
        // The parameters follow the openkey value directly, so for the query to stay well formed
        // they must begin with their own & separator.
        url = a() +
                "?" + openKey + "=" + UrlUtils.encodeSafe(this.openKey) +
                params;
        return url;
    }

    /**
     * Both callbacks wrap the result in a QqUserInfoResponse tied to this openId. The listener may
     * be null.
     */
    @Override
    protected void a(int retCode, SafeJSONObject ret) {
        QqUserInfoResponse response = new QqUserInfoResponse(openId);
        response.a(retCode, ret);

        if (listener != null) {
            listener.a(response);
        }
    }

    @Override
    protected void a(int flag, String message) {
        QqUserInfoResponse response = new QqUserInfoResponse(openId);
        response.a(flag, message);

        if (listener != null) {
            listener.a(response);
        }
    }
}
