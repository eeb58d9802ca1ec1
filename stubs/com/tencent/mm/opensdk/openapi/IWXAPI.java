// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(SendAuth.Req req);

    boolean sendReq(SendMessageToWX.Req req);
}
