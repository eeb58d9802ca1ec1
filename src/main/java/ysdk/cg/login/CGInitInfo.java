/*
 * Carries the start-up settings: a guid, whether OkHttp should be loaded dynamically, and a login
 * mode. Values come either from JSON through parse or from stored values through the public
 * constructor. Empty or unparseable JSON yields the shared EMPTY instance, which has an empty
 * guid, the flag false and mode 6.
 */
package ysdk.cg.login;

import android.text.TextUtils;

import org.json.JSONObject;

import app.log.Logger2;

/**
 *启动参数的Info
 */

public class CGInitInfo {
    public static final CGInitInfo EMPTY = new CGInitInfo();
    private String guid = "";
    private boolean dynamicLoadOkhttp = false;
    private int loginMode = 6;

    private CGInitInfo(){

    }

    public CGInitInfo(boolean dynamicOkhttp, String guid,int loginMode){
        dynamicLoadOkhttp = dynamicOkhttp;
        this.guid = guid;
        this.loginMode = loginMode;
    }

    public static CGInitInfo parse(String initParam) {
        if (TextUtils.isEmpty(initParam)) {
            return CGInitInfo.EMPTY;
        }
        CGInitInfo info = new CGInitInfo();
        try {
            JSONObject jsonObj = new JSONObject(initParam);
            info.guid = jsonObj.optString("guid");
            // Any nonzero number counts as true. A missing key reads as 0 and gives false.
            info.dynamicLoadOkhttp = jsonObj.optInt("isDynamicLoadOkhttp") != 0;
            // optInt gives 0 for a missing key, so JSON without loginMode yields mode 0, not the
            // default 6.
            info.loginMode = jsonObj.optInt("loginMode");
            return info;
        } catch (Exception e) {
            Logger2.warn("YSDK_CG_LOGIN", "createInitInfo fail." + e.getMessage());
            return CGInitInfo.EMPTY;
        }
    }

    public String getGuid() {
        return guid;
    }

    public boolean isDynamicLoadOkhttp() {
        return dynamicLoadOkhttp;
    }

    public int getLoginMode() {
        return loginMode;
    }

    @Override
    public String toString() {
        return "CGInitInfo{" +
                "guid='" + guid + '\'' +
                ", dynamicLoadOkhttp=" + dynamicLoadOkhttp +
                ", loginMode=" + loginMode +
                '}';
    }
}
