/*
 * Reports a rule execution to the /hope/reportExecute path. It sends the rule name, instruction
 * trace id and execution time, followed by the common parameters for the report's platform and
 * openId. It holds no callback, and its response and error handlers do nothing, so a sender gets
 * no result back.
 */
package app.zenvario.request;

import app.zenvario.params.AntiAddictTraceReport;
import app.log.Logger2;
import app.util.SafeJSONObject;
import app.util.UrlUtils;

import com.tencent.ysdk.shell.framework.request.BaseRequest;

public class ReportExecuteRequest extends BaseRequest {

    /**
     * 请求参数
     */
    private AntiAddictTraceReport params;

    /**
     * @param _params   请求参数结构体
     */
    public ReportExecuteRequest(AntiAddictTraceReport _params) {
        super("/hope/reportExecute");
        params = _params;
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
        sb.append("?").append("ruleName").append("=").append(UrlUtils.encodeSafe(params.ruleName));
        sb.append("&").append("instrTraceId").append("=").append(UrlUtils.encodeSafe(params.instrTraceId));
        // execTime is turned into text before encoding, so a value of 1000 is sent as
        // execTime=1000.
        sb.append("&").append("execTime").append("=").append(UrlUtils.encodeSafe(String.valueOf(params.execTime)));

        String common = "";
        try {
            common = getCommonParams(params.platform, params.openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.errorWithTag("YSDK_DOCTOR", "\u83b7\u53d6URL\u901a\u7528\u53c2\u6570\u5f02\u5e38");
            // If the common parameters fail, the empty string is returned as the URL.
            return "";
        }
        return getFullUrl() + sb.append(common).toString();
    }

    /**
     * @param _ret    返回码
     * @param _params 返回的json数据
     */
    @Override
    protected void onResponse(int _ret, SafeJSONObject _params) {

    }

    /**
     * 错误日志
     *
     * @param _ret 返回码
     * @param _msg 错误信息
     */
    @Override
    protected void onError(int _ret, String _msg) {

    }
}
