// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
// The app counts as installed when the package manager knows it, unless setAppInstalled() says otherwise.
// sendReq answers the way the app would: a response Intent whose values are made from the request (the
// extras the SDK's handleIntent reads) is sent as VIEW <appId>:// to the host package, whose entry activity
// (declared with that scheme) hands it on to handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    private static final String APP_PACKAGE = "com.tencent.mm";
    private static Boolean appInstalled;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI(context.getApplicationContext(), appId);
    }

    // null: ask the package manager.
    public static void setAppInstalled(Boolean installed) {
        appInstalled = installed;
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
                response.putExtra("wx_openId", digest("openid|" + appId + "|" + context.getPackageName()));
                response.putExtra("wx_code", digest(appId + "|" + req.scope + "|" + req.state + "|" + System.currentTimeMillis()));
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
