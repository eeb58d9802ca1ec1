// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
// Result codes as the share code reads them: 0 success, -2 cancelled, -4 auth denied; -5 (unsupported) is the next one.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }
}
