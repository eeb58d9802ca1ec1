/*
 * Parses the reply to a QQ login-code exchange and turns it into a QqLoginResult. handleResponse
 * stops at the first failing stage and records that stage's codes in the base fields. On success
 * it copies the tokens and the expiry from the data object. toUserLoginRet, called after parsing,
 * stamps the result with the current time in seconds.
 */
package zennorio.login.request;

import app.log.Logger2;
import app.util.SafeJSONObject;
import ysdk.qq.login.QqLoginResult;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONObject;

/**
 * Qq CodeLogin response .
 *
 */
public class QQCodeLoginResponse extends BaseResponse {

    private String openId;

    private long expiresIn;

    private String accessToken;

    private String refreshToken;

    private String payToken;

    /**
     * Gets qq auth login ret.
     *
     * @return the qq login result
     */
    public QqLoginResult toUserLoginRet() {
        QqLoginResult result = new QqLoginResult();
        result.ret = resultCode;
        result.flag = 0;
        // Only resultCode is consulted, and flag is 0 whatever errorCode holds.
        if (resultCode == 0) {
            result.msg = "qq code login succ!";
        } else {
            result.msg = "qq code login fail";
        }

        long currentTime = System.currentTimeMillis() / 1000;
        result.open_id = openId;
        result.accessToken = accessToken;
        result.create_timestamp = currentTime;
        result.payToken = payToken;
        // Expiries are absolute seconds. At time 1,000,000 with expiresIn 7200, accessTokenExpire
        // is 1,007,200 and payTokenExpire is 1,518,400.
        result.accessTokenExpire = currentTime + expiresIn;
        result.payTokenExpire = currentTime + 518400;//hard code:预留 6 天
        return result;
    }

    @Override
    public void handleResponse(SafeJSONObject json) {

        if (json == null) {
            resultCode = 1002;
            errorCode = 103105;
            errorMessage = "qqCode login fail.result is empty";
            Logger2.error("YSDK_CG_LOGIN", "qqCodeLogin result is null");
            return;
        }

        // A nonzero top-level code becomes errorCode, with resultCode -1; the server's errmsg is
        // only logged, not kept.
        int code = json.optInt("code");
        String codeMsg = json.optString("errmsg");
        if (code != 0) {
            Logger2.error("YSDK_CG_LOGIN", "qq code login fail.code= " + code + " , msg= "
                    + codeMsg);
            resultCode = -1;
            errorCode = code;
            errorMessage = "qq code login request fail.";
            return;
        }

        JSONObject jsonData = json.optJSONObject("data");

        // A missing data object gets its own errorCode, 103106, distinct from the null-reply
        // 103105.
        if (jsonData == null) {
            resultCode = -1;
            errorCode = 103106;
            errorMessage = "qq code login data empty";
            return;
        }

        // optInt, optString and optLong fall back to 0 or an empty string, so absent keys never
        // end parsing here. resultCode then comes from data.ret, not from the top-level code.
        resultCode = jsonData.optInt("ret");
        errorMessage = jsonData.optString("errmsg");
        openId = jsonData.optString("openID");
        accessToken = jsonData.optString("accessToken");
        refreshToken = jsonData.optString("refreshToken");
        payToken = jsonData.optString("payToken");
        expiresIn = jsonData.optLong("expiresIn");
    }

    @Override
    public String toString() {
        return "ZennoRioQQAuthLoginResponse{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", payToken='" + payToken + '\'' +
                ", expires=" + expiresIn +
                '}';
    }
}
