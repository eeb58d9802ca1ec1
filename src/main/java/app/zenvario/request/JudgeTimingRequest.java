/*
 * Builds a timing-judgement request for the /hope/judgeTiming path and hands the outcome to a
 * callback. The query carries context, fact type, duration and visitor switch from the params
 * object, followed by the common parameters for its platform and openId. Success and error paths
 * both wrap the result in a JudgeTimingResponse and pass it to the same callback method, so
 * callers tell them apart through the response.
 */
package app.zenvario.request;

import app.zenvario.params.JudgeTimingParams;
import app.zenvario.response.JudgeTimingResponse;
import app.log.Logger2;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

public class JudgeTimingRequest extends BaseRequest {

    private ResponseCallback callback;
    /**
     * 请求参数
     */
    private JudgeTimingParams params;

    /**
     * @param _params   请求参数结构体
     * @param _callback 请求回调
     */
    public JudgeTimingRequest(@NonNull JudgeTimingParams _params, ResponseCallback _callback) {
        super("/hope/judgeTiming");
        params = _params;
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
        // Each value is URL-encoded. With context x, factType 1, duration 60 and visitorSwitch 0,
        // this yields ?context=x&factType=1&duration=60&visitor_switch=0 before the common part.
        sb.append("?").append("context").append("=").append(UrlUtils.encodeSafe(params.context));
        sb.append("&").append("factType").append("=").append(UrlUtils.encodeSafe(String.valueOf(params.factType)));
        sb.append("&").append("duration").append("=").append(UrlUtils.encodeSafe(String.valueOf(params.duration)));
        sb.append("&").append("visitor_switch").append("=").append(UrlUtils.encodeSafe(String.valueOf(params.visitorSwitch)));

        String common = "";
        try {
            common = getCommonParams(params.platform, params.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.errorWithTag("YSDK_DOCTOR", "\u83b7\u53d6URL\u901a\u7528\u53c2\u6570\u5f02\u5e38");
            // An empty URL is returned when the common parameters cannot be built.
            return "";
        }

        // Only the request-specific query is logged, because common has not been appended yet.
        Logger2.debug(sb.toString());

        return getFullUrl() + sb.append(common).toString();
    }

    /**
     * @param _ret    返回码
     * @param _params 返回的json数据
     */
    @Override
    protected void onResponse(int _ret, SafeJSONObject _params) {
        JudgeTimingResponse response = new JudgeTimingResponse();
        response.setResponse(_ret, _params);
        if (null != callback) {
            callback.onResponse(response);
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
        JudgeTimingResponse response = new JudgeTimingResponse();
        response.setError(_ret, _msg);
        if (null != callback) {
            callback.onResponse(response);
        }
    }
}
