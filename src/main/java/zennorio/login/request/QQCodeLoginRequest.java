package zennorio.login.request;

import app.log.Logger2;
import app.util.HmacUtils;
import app.util.SafeJSONObject;
import app.util.StringUtils;
import ysdk.cg.login.CGInfo;

import android.util.Base64;

import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.ResponseCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * qqCode login request.
 *
 */
public class QQCodeLoginRequest extends BaseRequest {

    private CGInfo authInfo;

    /**
     * Set when the field is initialised, before the constructor body runs, so the digest below
     * always has a timestamp.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

    private ResponseCallback callback;

    private String digest;

    /**
     * Instantiates a new Qq code login request.
     *
     * @param authInfo the auth info
     * @param callback the callback
     */
    public QQCodeLoginRequest(CGInfo authInfo, ResponseCallback callback) {
        super("");
        this.authInfo = authInfo;
        JSONObject json = new JSONObject();
        // A failure here, including a null authInfo, is only logged. The body then holds whatever
        // fields were already added and is still signed and sent.
        try {
            json.put("appID", com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getQqAppId());
            json.put("loginCode", authInfo.getProxyCode());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "create qq authCode login params fail." + e.getMessage());
        }
        String data = json.toString();
        requestBody = StringUtils.toBytes(data);

        // Signed text is these six parts joined by newlines. The path, "json", "ysdk" and the
        // timestamp must match the URL and the headers set in configureConnection(conn).
        String[] arrays = {"POST", "/cmd/QQCodeLogin", "json",
                "ysdk", timestamp, data};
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
            // A failure, such as a null authInfo, is logged and the URL is the bare path.
            sig = getCommonParams(authInfo.getPlatform(), authInfo.getHostUserId());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "build qqCodeLogin url fail." + e.getMessage());
        }

        return ApiNames.getApiPath("QQCodeLogin") + sig;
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
        // Must be the same timestamp that went into the digest.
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
        // The QQCodeLoginResponse goes to the callback on both success and error. A null callback
        // drops it.
        QQCodeLoginResponse response = new QQCodeLoginResponse();
        response.setResponse(ret, json);
        if (null != callback) {
            callback.onResponse(response);
        }
    }

    /**
     * Called when an error is returned from the qqCode login.
     *
     * @param errorCode    the error code
     * @param errorMessage the error message
     */
    @Override
    protected void onError(int errorCode, String errorMessage) {
        QQCodeLoginResponse response = new QQCodeLoginResponse();
        response.setError(errorCode, errorMessage);
        if (null != callback) {
            callback.onResponse(response);
        }
    }

}
