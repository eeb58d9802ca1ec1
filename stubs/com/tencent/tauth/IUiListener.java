// Stand-in for the QQ connect SDK (sign-in and share): plain code that lets the callers run, not the real service.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
