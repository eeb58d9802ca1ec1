// Stand-in for the QQ connect SDK (sign-in and share): plain code that lets the callers run, not the real service.
// login / shareToQQ / shareToQzone start AuthActivity for a result (request codes 11101, 10103, 10104);
// the game hands that result to onActivityResultData, which gives the listener the response as a JSONObject.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class Tencent {
    static final String KEY_RESPONSE = "key_response";

    private static boolean permissionGranted;
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAtMillis;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted, String deviceModel) {
        permissionGranted = granted;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        this.expiresAtMillis = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresAtMillis;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAtMillis = 0;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Bundle request = new Bundle();
        request.putString("scope", scope);
        start(activity, 11101, request, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, 10103, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, 10104, params, listener);
    }

    private void start(Activity activity, int requestCode, Bundle request, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "permission not granted", null));
            return;
        }
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtras(request);
        intent.putExtra("appid", appId);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-2, "AuthActivity not declared", e.toString()));
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        JSONObject response;
        try {
            response = new JSONObject(data.getStringExtra(KEY_RESPONSE));
        } catch (Exception e) {
            listener.onError(new UiError(-3, "bad response", e.toString()));
            return;
        }
        if (response.optInt("ret", 0) != 0) {
            listener.onError(new UiError(response.optInt("ret"), "request refused", response.toString()));
        } else {
            listener.onComplete(response);
        }
    }
}
