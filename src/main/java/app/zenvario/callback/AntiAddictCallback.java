package app.zenvario.callback;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * onVisitorSwitch receives the visitor switch to re-check the login with, not an error.
 */
public interface AntiAddictCallback {
    void onStart();
    void onResult(AntiAddictRet ret);
    void onVisitorSwitch(int ret);
    void onVisitorLogin();
    void onExit();
}
