/*
 * Builds the WeChat scan-code login request for the /auth/wx_scan_code_login endpoint and turns
 * its outcome into a WxScanLoginResponse. The constructor keeps openAppId, scope, nonceStr and the
 * callback. getRequestUrl joins the first three into a query string and adds the WX common
 * parameters. onResponse and onError both wrap the outcome in a WxScanLoginResponse and pass it to
 * the same callback.onResponse, so the callback must tell success from failure by the response's
 * fields.
 */
package app.wx.request;

import app.util.SafeJSONObject;
import app.log.Logger2;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import java.net.URLEncoder;

/**
 * 微信扫码登录请求
 */
public class WxScanLoginRequest extends BaseRequest {

    String openAppId;
    String scope;
    String nonceStr;

    private ResponseCallback callback;

    public WxScanLoginRequest(final String appId, final String openAppId, final String scope, final String nonceStr,
                              final String extra, final ResponseCallback callback) {
        super("/auth/wx_scan_code_login");
        this.openAppId = openAppId;
        this.scope = scope;
        this.nonceStr = nonceStr;
        this.callback = callback;
        includeDeviceIds = true;
    }

    @Override
    protected String getRequestUrl() {

        try {
            StringBuilder sBuilder = new StringBuilder();
            // Only scope is URL-encoded; openappid and noncestr go in as given. For example,
            // openAppId "abc", scope "a b" and nonceStr "n1" give
            // "?openappid=abc&scope=a+b&noncestr=n1".
            sBuilder.append("?");
            // 拼接 openappid、scope、noncestr 三个参数
            sBuilder.append("openappid").append("=").append(openAppId);
            sBuilder.append("&").append("scope").append("=").append(URLEncoder.encode(scope, "UTF-8"));
            sBuilder.append("&").append("noncestr").append("=").append(nonceStr);
            Logger2.log(sBuilder.toString());

            String commonParams = getCommonParams(ePlatform.WX, "");
            return getFullUrl() + sBuilder + commonParams;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }

    }

    @Override
    protected void onResponse(final int resultCode, final SafeJSONObject jsonObject) {
        WxScanLoginResponse response = new WxScanLoginResponse();
        response.setResponse(resultCode, jsonObject);
        // With a null callback the result is dropped silently; onError below does the same.
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    protected void onError(final int resultCode, final String error) {
        WxScanLoginResponse response = new WxScanLoginResponse();
        response.setError(resultCode, error);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

}
