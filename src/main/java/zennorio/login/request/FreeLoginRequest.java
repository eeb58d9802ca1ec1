/*
 * Builds a signed POST for a cloud-game login check. The constructor turns the login info into a
 * JSON body, signs it with HMAC-SHA256 and keeps the digest and timestamp, which
 * configureConnection later sends as headers. getRequestUrl appends the common query parameters to
 * the API path. Both the response path and the error path hand a FreeLoginResponse to the same
 * callback. The constructor is the only writer of the fields, so the body, digest and headers are
 * all fixed when the request is created.
 */
package zennorio.login.request;

import app.device.info.DeviceInfo;
import app.log.Logger2;
import app.util.HmacUtils;
import app.util.SafeJSONObject;
import app.util.StringUtils;
import app.login.freelogin.FreeLoginUserModule;
import app.login.freelogin.FreeLoginRet;
import ysdk.cg.login.CGInfo;

import android.util.Base64;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由登陆请求
 *
 */
public class FreeLoginRequest extends BaseRequest {

    /**
     * Request body and last part of the signed text. It is empty when no login info is given, and
     * it is the raw source string when building the JSON throws.
     */
    private String requestJson;

    private String digest;

    private String timestamp;

    /**
     * Set only after the source parses as JSON; otherwise it stays null and is passed that way to
     * getCommonParams.
     */
    private String hostUserId;

    private ResponseCallback callback;

    /**
     * 构造函数
     *
     * @param cgInfo  登陆信息
     * @param callback 请求回调
     */
    public FreeLoginRequest(CGInfo cgInfo, ResponseCallback callback) {
        super("");

        String loggableJson = "";
        if (cgInfo != null) {
            try {
                Logger2.info("YSDK_CG_LOGIN", "cgInfo= " + cgInfo.toString());
                // Taken before parsing, so the signature and the Auth-Request-Time header still
                // get a value when the source is not valid JSON; it stays null only if cgInfo is
                // null.
                timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                // Starts from the caller's source JSON, and the puts below add keys to it or
                // overwrite existing ones.
                JSONObject json = new JSONObject(cgInfo.getSource());
                json.put("hostAppid", cgInfo.getHostAppid());
                hostUserId = cgInfo.getHostUserId();
                json.put("hostUserID", hostUserId);
                json.put("imei", DeviceInfo.getQimei16());
                json.put("channel", YSDKApi.getChannelId());
                json.put("regchannel", YSDKApi.getRegisterChannelId());
                json.put("platform", "yybcloudgame");
                json.put("version", YSDKApi.getVersion());
                json.put("openappid", com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getQqAppId());
                json.put("offerid", cgInfo.getOfferId());
                json.put("loginMode", cgInfo.getLoginMode());
                json.put("cloudPayToken", cgInfo.getPayToken());
                requestJson = json.toString();
                // the pay token stays out of the log
                json.remove("cloudPayToken");
                loggableJson = json.toString();
            } catch (JSONException e) {
                // A JSON failure is reported as ret -1 and flag 103101 together with the raw
                // source. The request still goes out, with that source as its body.
                FreeLoginRet ret = new FreeLoginRet();
                ret.ret = -1;
                ret.flag = 103101;
                ret.msg = "request exception:" + e.toString() + ", loginInfo:"
                        + cgInfo.getSource();
                FreeLoginUserModule.reportFreeLoginEvent(ret, System.currentTimeMillis() / 1000);
                requestJson = cgInfo.getSource();
                Logger2.info("sandbox", e);
            }
        } else {
            requestJson = "";
        }

        // loggableJson is still empty here if cgInfo was null or building the JSON failed.
        Logger2.info("YSDK_FREE_LOGIN", "ZennoRioFreeloginRequest>>" + loggableJson);
        Logger2.info("YSDK_CG_LOGIN", "ZennoRioFreeloginRequest>>" + loggableJson);
        requestBody = StringUtils.toBytes(requestJson);

        // Signed text is these six parts joined by newlines. Path, content type, secret id and
        // timestamp must match what getRequestUrl() and configureConnection(conn) send.
        String[] arrays = {"POST", "/cmd/CloudCheckLoginV2", "json",
                "ysdk", timestamp, requestJson};
        // NO_WRAP, the same as in QQCodeLoginRequest: the digest goes into a header, which holds no line break.
        digest = Base64.encodeToString(
                HmacUtils.hmacSha256(StringUtils.toBytes(StringUtils.join("\n", arrays)),
                        StringUtils.toBytes("YOUR_HMAC_SECRET")), Base64.NO_WRAP);
        this.callback = callback;
    }

    /**
     * 获取请求URL
     *
     * @return {@link String}  请求URL
     */
    @Override
    protected String getRequestUrl() {
        String sig = "";
        try {
            // Always passes the QQ platform. Any exception leaves sig empty, so the URL is then
            // the bare API path.
            sig = getCommonParams(ePlatform.QQ, hostUserId);
        } catch (Exception e) {
            //nothing to do
        }
        return ApiNames.getApiPath("CloudCheckLoginV2") + sig;
    }

    /**
     * 配置连接
     *
     * @param conn HTTP连接
     */
    @Override
    public void configureConnection(HttpURLConnection conn) {
        super.configureConnection(conn);
        conn.setRequestProperty("Content-Type", "json");
        conn.setRequestProperty("Auth-Secret-ID", "ysdk");
        conn.setRequestProperty("Auth-Secret-Digest", digest);
        // String.valueOf on a null timestamp yields the text "null".
        conn.setRequestProperty("Auth-Request-Time", String.valueOf(timestamp));
    }

    /**
     * 处理返回的数据
     *
     * @param ret 状态码
     * @param json 返回的数据
     */
    @Override
    protected void onResponse(int ret, SafeJSONObject json) {
        // The success path and the error path both end in callback.onResponse; with a null
        // callback the result is dropped.
        FreeLoginResponse response = new FreeLoginResponse();
        response.setResponse(ret, json);
        if (null != callback) {
            callback.onResponse(response);
        }
    }

    /**
     * 处理错误
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    @Override
    protected void onError(int errorCode, String errorMessage) {
        FreeLoginResponse response = new FreeLoginResponse();
        response.setError(errorCode, errorMessage);
        if (null != callback) {
            callback.onResponse(response);
        }
    }
}
