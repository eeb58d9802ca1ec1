package app.guest.login;

import android.text.TextUtils;

import app.log.Logger2;
import app.util.SafeJSONObject;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

import org.json.JSONObject;

public class GuestVerifyLoginResponse extends BaseResponse {
    public int retCode;
    public int userType;
    public String msg = "";
    public String openId = "";
    public String openKey = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";

    private JSONObject judgeLoginData;
    private JSONObject visitorLoginData;

    /**
     * The response key "first" holds the first-login flag. The first failing read stops parsing, so earlier
     * fields keep their values and later ones keep their defaults.
     */
    private void parseResponse(SafeJSONObject response) {
        try {
            userType = response.getInt("first");
            msg = response.getString("msg");
            openId = response.getString("openid");
            openKey = response.getString("openkey");
            pf = response.getString("pf");
            pfKey = response.getString("pfKey");
            regChannel = response.getString("regChannel");

            // Stays null when the key is absent, empty, or the text "null" in any case.
            if (response.has("judgeLoginData")) {
                String _judgeLoginData = response.getString("judgeLoginData");
                if (!TextUtils.isEmpty(_judgeLoginData) && !"null".equalsIgnoreCase(_judgeLoginData)) {
                    judgeLoginData = new JSONObject(_judgeLoginData);
                }
            }

            if (response.has("visitorLoginData")) {
                String _visitorLoginData = response.optString("visitorLoginData");
                if (!TextUtils.isEmpty(_visitorLoginData) && !"null".equalsIgnoreCase(_visitorLoginData)) {
                    visitorLoginData = new JSONObject(_visitorLoginData);
                }
            }

            if (YsdkFramework.getInstance().isDebugMode()) {
                // keep the login keys out of the log
                JSONObject logged = new JSONObject(response.toString());
                logged.remove("openkey");
                logged.remove("pfKey");
                Logger2.debug("YSDK_RSP", "parseQQUserCheckSuccRespones: " + logged.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResponse(SafeJSONObject response) {
        super.parseCommonFields(response);
        // Fields are parsed only when resultCode is 0. Otherwise the raw response is logged as a warning
        // and every field keeps its default.
        if (resultCode == 0) {
            parseResponse(response);
        } else {
            Logger2.warn("YSDK_USER_GUEST", response.toString());
        }
    }

    public JSONObject getJudgeLoginData() {
        return judgeLoginData;
    }

    public JSONObject getVisitorLoginData() {
        return visitorLoginData;
    }
}
