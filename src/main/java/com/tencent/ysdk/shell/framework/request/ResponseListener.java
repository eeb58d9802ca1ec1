/*
 * Callback pair receiving a status code and body for success or failure.
 */
package com.tencent.ysdk.shell.framework.request;

public abstract class ResponseListener {

    public abstract void onResponse(int code, String data);

    public abstract void onFailure(int code, String data);
}
