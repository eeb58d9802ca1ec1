package app.guest.login;

import android.text.TextUtils;

import app.log.Logger;
import app.util.SafeJSONObject;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.request.g;

import org.json.JSONObject;

public class GuestVerifyLoginResponse extends g {
    public int retCode;
    public String msg = "";
    public String openId = "";
    public String openKey = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";

    private JSONObject judgeLoginData;
    private JSONObject visitorLoginData;

    /**
     * The response key "first" holds retCode. The first failing read stops parsing, so earlier
     * fields keep their values and later ones keep their defaults.
     */
    private void parseResponse(SafeJSONObject response) {
        try {
            retCode = response.getInt("first");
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

            if (d.m().v()) {
                // keep the login keys out of the log
                JSONObject logged = new JSONObject(response.toString());
                logged.remove("openkey");
                logged.remove("pfKey");
                Logger.debug("YSDK_RSP", "parseQQUserCheckSuccRespones: " + logged.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b(SafeJSONObject response) {
        super.a(response);
        // Fields are parsed only when a_4 is 0. Otherwise the raw response is logged as a warning
        // and every field keeps its default.
        if (a_4 == 0) {
            parseResponse(response);
        } else {
            Logger.warn("YSDK_USER_GUEST", response.toString());
        }
    }

    public JSONObject getJudgeLoginData() {
        return judgeLoginData;
    }

    public JSONObject getVisitorLoginData() {
        return visitorLoginData;
    }
}
