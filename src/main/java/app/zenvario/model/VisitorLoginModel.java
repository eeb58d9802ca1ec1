/*
 * Reads a visitor-login result from JSON: the switch, the login state, two URLs and an optional
 * nested judge-login result. The switch key is required; without it every field keeps its default.
 */
package app.zenvario.model;

import android.text.TextUtils;

import app.log.Logger2;

import org.json.JSONObject;

public class VisitorLoginModel {

    /**
     * 游客开关
     */
    public int visitorSwitch = -1;

    /**
     * 游客登录URL
     */
    public String visitorLoginUrl;

    /**
     * 游客登录状态
     */
    public int visitorLoginState = -1;

    /**
     * 游客登录确认URL
     */
    public String visitorLoginConfirmUrl;

    /**
     * 游客登录流程中的 judgeLogin 数据
     */
    public LoginJudgeModel judgeLoginData;

    public VisitorLoginModel(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            if (json.has("visitorSwitch")) {
                // A present but non-numeric value becomes 0, not -1.
                visitorSwitch = json.optInt("visitorSwitch");
            } else {
                return;
            }

            if (json.has("visitorLoginUrl")) {
                visitorLoginUrl = json.optString("visitorLoginUrl");
            }

            if (json.has("visitorLoginState")) {
                visitorLoginState = json.optInt("visitorLoginState");
            }

            if (json.has("visitorLoginConfirmUrl")) {
                visitorLoginConfirmUrl = json.optString("visitorLoginConfirmUrl");
            }

            if (json.has("judgeLoginData")) {
                // The value is taken as text and parsed again as a JSON object. Text that is not a
                // valid object throws and is caught below, which leaves judgeLoginData null while
                // the fields above stay set.
                String judgeLogin = json.optString("judgeLoginData");
                if (!TextUtils.isEmpty(judgeLogin)) {
                    JSONObject jsonObject = new JSONObject(judgeLogin);
                    judgeLoginData = new LoginJudgeModel(jsonObject);
                }
            }

        } catch (Throwable e) {
            Logger2.e("VisitorLoginModel parse json error");
        }

    }
}
