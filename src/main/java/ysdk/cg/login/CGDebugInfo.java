/*
 * Holds the guid, openid, device id and extra data shown in the debug dialog, parsed from a JSON
 * string. Empty input or the literal "none" returns one shared empty instance. Otherwise a new
 * instance is filled, and a parse failure is logged but still returns that instance with its
 * empty-string defaults.
 */
package ysdk.cg.login;

import android.text.TextUtils;

import org.json.JSONObject;

import app.log.Logger2;

/**
 * 登录信息调试实体类
 */

public class CGDebugInfo {
    /**
     * Shared result for empty or "none" input. Its four fields stay empty strings, and callers get
     * this same object each time.
     */
    private static final CGDebugInfo EMPTY = new CGDebugInfo();
    private String guid = "";
    private String deviceId = "";
    private String extraData = "";
    private String openId = "";

    private CGDebugInfo() {

    }

    /**
     * optString turns a missing key into an empty string, so fields are never null. For example,
     * '{"guid":"g1"}' gives guid "g1" and leaves the other three empty. The openId key is the
     * lower-case "openid".
     */
    public static CGDebugInfo parse(String gmaeInfoStr) {
        if (TextUtils.isEmpty(gmaeInfoStr) || "none".equals(gmaeInfoStr)) {
            return EMPTY;
        }
        CGDebugInfo cgDebugInfo = new CGDebugInfo();
        try {
            JSONObject jsonObj = new JSONObject(gmaeInfoStr);
            cgDebugInfo.guid = jsonObj.optString("guid");
            cgDebugInfo.openId = jsonObj.optString("openid");
            cgDebugInfo.deviceId = jsonObj.optString("deviceId");
            cgDebugInfo.extraData = jsonObj.optString("extraData");
        } catch (Exception e) {
            Logger2.warn("YSDK_CG_LOGIN", "parseCGDebugInfo fail." + e.getMessage());
        }
        return cgDebugInfo;
    }

    public String getGuid() {
        return guid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getOpenId() {
        return openId;
    }
}
