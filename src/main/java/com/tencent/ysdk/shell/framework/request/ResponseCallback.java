package com.tencent.ysdk.shell.framework.request;

/**
 * Hands a request's parsed reply (a BaseResponse subclass) to whoever sent the request. Not to be
 * confused with ResponseListener, which carries the raw HTTP status and body.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);
}
