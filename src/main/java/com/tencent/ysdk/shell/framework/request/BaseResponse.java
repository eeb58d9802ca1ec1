package com.tencent.ysdk.shell.framework.request;

import app.util.SafeJSONObject;

/**
 * Base of the server replies. A request fills it with setResponse (a body arrived) or setError (no
 * usable body); subclasses parse their own part in handleResponse, usually after
 * parseCommonFields has read the envelope "ret", "errcode" and "msg".
 */
public class BaseResponse {
    public int resultCode = 0;
    public int errorCode = 0;
    public String errorMessage = "";

    public void setResponse(int code, SafeJSONObject json) {
        resultCode = code;
        handleResponse(json);
    }

    public void setError(int code, String message) {
        resultCode = code;
        errorCode = code;
        errorMessage = message;
    }

    public void parseCommonFields(SafeJSONObject json) {
        resultCode = json.optInt("ret", resultCode);
        errorCode = json.optInt("errcode", errorCode);
        errorMessage = json.optString("msg", errorMessage);
    }

    public void handleResponse(SafeJSONObject json) {
        parseCommonFields(json);
    }

    @Override
    public String toString() {
        return "ret=" + resultCode + "&errcode=" + errorCode + "&msg=" + errorMessage;
    }
}
