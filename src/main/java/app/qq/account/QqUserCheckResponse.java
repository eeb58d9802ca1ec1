/*
 * Holds the result of a QQ login check. It carries the common BaseResponse fields plus the
 * first-login flag, registration channel, pf, pfKey, nickname and two optional nested JSON
 * objects. handleResponse reads the common fields first. The body is parsed only when resultCode
 * is 0 or errorCode is 1200. Parsing catches any Throwable, so fields read before a failure keep
 * their new values and later fields keep their defaults.
 */
package app.qq.account;

import android.text.TextUtils;

import app.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONObject;

public class QqUserCheckResponse extends BaseResponse {
    public int firstLogin;
    public String regChannel = "";
    public String pf = "";
    public String pfKey = "";
    public String nickName = "";

    public JSONObject judgeLoginData;

    public JSONObject visitorLoginData;

    private void parseResponse(SafeJSONObject json) {
        try {
            // These reads run in order. If one throws, the catch below ends parsing, and every
            // later field, including both nested objects, stays at its default.
            firstLogin = json.getInt("first");
            regChannel = json.getString("regChannel");
            pfKey = json.getString("pfKey");
            pf = json.getString("pf");
            nickName = json.getString("nick_name");
            String jsonStr;

            if (json.has("judgeLoginData")) {
                jsonStr = json.getString("judgeLoginData");
                // The nested object arrives as a string. An empty string or the literal "null" (in
                // any case) leaves the field null instead of being parsed as JSON.
                if (!TextUtils.isEmpty(jsonStr) && !"null".equalsIgnoreCase(jsonStr)) {
                    judgeLoginData = new JSONObject(jsonStr);
                }
            }

            if (json.has("visitorLoginData")) {
                jsonStr = json.optString("visitorLoginData");
                if (!TextUtils.isEmpty(jsonStr) && !"null".equalsIgnoreCase(jsonStr)) {
                    visitorLoginData = new JSONObject(jsonStr);
                }
            }

            // The whole body is logged only when the framework is in debug mode.
            if (com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().isDebugMode()) {
                Logger2.logInfo("YSDK_RSP", "parseQQUserCheckSuccRespones: " + json.toString());
            }
        } catch (Throwable e) {
            Logger2.logError("QQUserCheckResponse parse json error");
        }
    }

    @Override
    public void handleResponse(SafeJSONObject json) {
        super.parseCommonFields(json);
        // When resultCode is not 0 but errorCode is 1200, the body is still parsed.
        if (resultCode == 0) {//解析json
            parseResponse(json);
        } else if (1200 == errorCode) {
            parseResponse(json);
            Logger2.logDebug("YSDK_USER_QQ", "User_NotRegisterRealName");
        } else {
            Logger2.logDebug("YSDK_USER_QQ", json.toString());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Fields are rendered as "&key=value" pairs and placed after the base class's toString
        // output.
        sb.append("&first=" + firstLogin);
        sb.append("&regChannel=" + regChannel);
        sb.append("&pf=" + pf);
        sb.append("&pfKey=" + pfKey);
        sb.append("&nick_name=" + nickName);

        return super.toString() + sb.toString();
    }
}
