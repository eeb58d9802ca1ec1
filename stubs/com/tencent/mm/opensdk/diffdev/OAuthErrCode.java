// Stand-in for the chat-app SDK (sign-in and share): plain code that lets the callers run, not the real service.
// The codes are those of BaseResp.ErrCode, so that a result handed on as the login's errCode reads the same.
package com.tencent.mm.opensdk.diffdev;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public enum OAuthErrCode {
    WechatAuth_Err_OK(BaseResp.ErrCode.ERR_OK),
    WechatAuth_Err_Cancel(BaseResp.ErrCode.ERR_USER_CANCEL);

    private final int code;

    OAuthErrCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
