// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {

    void onAuthGotQrcode(String path, byte[] imgBuf);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
