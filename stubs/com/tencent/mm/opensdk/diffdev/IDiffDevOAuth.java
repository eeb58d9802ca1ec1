// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {

    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener);

    void stopAuth();

    void removeAllListeners();
}
