package app.wx.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.SafeJSONObject;
import app.log.Logger2;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

public class WxScanLoginResponse extends BaseResponse {

    public String appId;
    public String openAppId;
    public String scope;
    public String nonceStr;

    public String timestamp;
    public String signature;

    /**
     * getString throws on the first missing key. Fields read before it keep their values, later
     * ones stay null, and the error is only logged, not rethrown.
     */
    private void parseResponse(final JSONObject jsonObject) {
        Logger2.debug("YSDK_USER_WX", "parseWXScanLoginResponse");
        try {
            appId = jsonObject.getString("appid");
            openAppId = jsonObject.getString("openappid");
            scope = jsonObject.getString("scope");
            nonceStr = jsonObject.getString("noncestr");
            timestamp = jsonObject.getString("timestamp");
            signature = jsonObject.getString("signature");
        } catch (JSONException e) {
            Logger2.error("YSDK_USER_WX", "JSONException : " + jsonObject.toString());
            e.printStackTrace();
        }
    }


    @Override
    public void handleResponse(final SafeJSONObject jsonObject) {
        // This must run first, because resultCode and errorCode, checked below, are read by the base parse.
        super.parseCommonFields(jsonObject);

        // Only resultCode 0 and errorCode 1200 fill the fields. Code 1200 is parsed as well but also logged as
        // a warning. Any other result leaves every field null.
        if (0 == resultCode) {
            parseResponse(jsonObject);
        } else if (1200 == errorCode) {
            // 触发实名认证
            parseResponse(jsonObject);
            Logger2.warn("YSDK_USER_WX", "User_NotRegisterRealName");
        } else {
            Logger2.warn("YSDK_USER_WX", jsonObject.toString());
        }
    }

    @Override
    public String toString() {
        return "WXUserScanForloginResponse{" +
                "appid='" + appId + '\'' +
                ", openappid='" + openAppId + '\'' +
                ", scope='" + scope + '\'' +
                ", noncestr='" + nonceStr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
