// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
// The app counts as installed when the package manager knows it, unless setAppInstalled() says otherwise.
// sendReq answers the way the app would: a response Intent whose values are made from the request (the
// extras the SDK's handleIntent reads) is sent as VIEW <appId>:// to the host package, whose entry activity
// (declared with that scheme) hands it on to handleIntent. A sign-in answers for the account signed in to the
// app (setAccount): its code carries that account, URL-safe Base64 before a ".", for the server to read.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class WXAPIFactory {
    private static final String APP_PACKAGE = "com.tencent.mm";
    private static Boolean appInstalled;
    private static String account = "wx_user";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI(context.getApplicationContext(), appId);
    }

    // null: ask the package manager.
    public static void setAppInstalled(Boolean installed) {
        appInstalled = installed;
    }

    /** The account signed in to the chat app, which the next sign-in answers for. */
    public static void setAccount(String wxAccount) {
        account = wxAccount;
    }

    private static String digest(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
    }

    private static class WXAPI implements IWXAPI {
        private final Context context;
        private String appId;

        WXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            if (appInstalled != null) {
                return appInstalled;
            }
            try {
                context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(SendAuth.Req req) {
            boolean granted = !TextUtils.isEmpty(req.scope);
            Intent response = response(req.transaction);
            response.putExtra("wx_errCode", granted ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED);
            if (granted) {
                response.putExtra("wx_openId", digest("openid|" + appId + "|" + account));
                response.putExtra("wx_code", Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                        + "." + digest(appId + "|" + req.scope + "|" + req.state + "|" + System.currentTimeMillis()));
            }
            return deliver(response);
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            boolean hasContent = req.message != null && req.message.mediaObject != null;
            Intent response = response(req.transaction);
            response.putExtra("wx_share_err_code", hasContent ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_UNSUPPORT);
            return deliver(response);
        }

        private Intent response(String transaction) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appId + "://"));
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wx_callback", "onResp");
            intent.putExtra("wx_transaction", transaction);
            return intent;
        }

        private boolean deliver(Intent response) {
            if (!isWXAppInstalled()) {
                return false;
            }
            try {
                context.startActivity(response);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
