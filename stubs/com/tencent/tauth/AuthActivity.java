// Stand-in for the QQ connect SDK (sign-in and share): plain code that lets the callers run, not the real service.
// Named in the code's manifest checks. It answers the request Tencent started it with, the way the sign-in app
// would, and finishes: a sign-in gets openid/access_token/pay_token/expires_in/pf/pfkey made from the app id,
// the account signed in to the app (setAccount), scope and time; a share gets ret 0 when it names a target url,
// -1 otherwise.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthActivity extends Activity {
    private static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;
    private static String account = "qq_user";

    /** The account signed in to the QQ app, which the next sign-in answers for. */
    public static void setAccount(String qqAccount) {
        account = qqAccount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String appId = request.getStringExtra("appid");
        String scope = request.getStringExtra("scope");
        JSONObject response = new JSONObject();
        try {
            if (scope != null) {
                long now = System.currentTimeMillis();
                String openId = digest("openid|" + appId + "|" + account);
                String accessToken = digest(appId + "|" + scope + "|" + openId + "|" + now);
                String pf = "android-" + appId;
                response.put("openid", openId);
                response.put("access_token", accessToken);
                response.put("pay_token", digest("pay|" + accessToken));
                response.put("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
                response.put("pf", pf);
                response.put("pfkey", digest(pf + "|" + openId + "|" + now));
            } else {
                response.put("ret", TextUtils.isEmpty(request.getStringExtra("targetUrl")) ? -1 : 0);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, response.toString()));
        finish();
    }

    private static String digest(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
    }
}
