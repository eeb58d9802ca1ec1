/*
 * Sends a certification query for the /hope/queryCertification path using a token and a login
 * type, and reports the outcome to a callback as a CertificationResponse. The common parameters
 * are built from the context string and the platform code, mapped through ePlatform.getEnum.
 * Success and error both reach the callback through onResponse, and nothing is called when the
 * callback is null.
 */
package app.zenvario.request;

import app.zenvario.response.CertificationResponse;
import app.log.Logger2;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

public class QueryCertificationRequest extends BaseRequest {
    private int loginType;
    private int platform;
    private String context;
    private String atk;
    private ResponseCallback callback;

    /**
     * @param _loginType 登录类型
     * @param _platform 请求平台
     * @param _context 请求上下文
     * @param _atk 请求token
     * @param _callback 请求回调
     */
    public QueryCertificationRequest(int _loginType,int _platform, String _context, String _atk,ResponseCallback _callback) {
        super("/hope/queryCertification");
        loginType = _loginType;
        platform = _platform;
        context = _context;
        atk = _atk;
        callback = _callback;
    }

    /**
     * 构造请求URL
     *
     * @return: 请求需要的数据
     */
    @Override
    protected String getRequestUrl() {
        // 构造url
        StringBuilder sb = new StringBuilder();
        // This query starts with & and the ? is added at the end. Token abc with loginType 2 gives
        // ?&atk=abc&loginType=2, followed by the common part.
        sb.append("&").append("atk").append("=").append(UrlUtils.encodeSafe(atk));
        sb.append("&").append("loginType").append("=").append(loginType);
        // The masked line is written only when the framework is in debug mode.
        if (YsdkFramework.getInstance().isDebugMode()){
            // 日志中不输出atk
            Logger2.debug("&atk=***&loginType=" + loginType);
        }

        String common = "";
        try {
            common = getCommonParams(ePlatform.getEnum(platform), context);
        } catch (Exception e) {
            Logger2.errorWithTag("YSDK_DOCTOR", "\u83b7\u53d6URL\u901a\u7528\u53c2\u6570\u5f02\u5e38");
            // When the common parameters cannot be built, an empty URL is returned. Unlike the
            // other requests, no stack trace is printed.
            return "";
        }

        return getFullUrl() + "?" + sb.append(common).toString();
    }

    /**
     * @param _ret    返回码
     * @param _params 返回的json数据
     */
    @Override
    protected void onResponse(int _ret, SafeJSONObject _params) {
        CertificationResponse res = new CertificationResponse();
        res.setResponse(_ret, _params);
        if (null != callback) {
            callback.onResponse(res);
        }
    }

    /**
     * 错误日志
     *
     * @param _ret 返回码
     * @param _msg 错误信息
     */
    @Override
    protected void onError(int _ret, String _msg) {
        CertificationResponse res = new CertificationResponse();
        res.setError(_ret, _msg);
        if (null != callback) {
            callback.onResponse(res);
        }
    }
}
