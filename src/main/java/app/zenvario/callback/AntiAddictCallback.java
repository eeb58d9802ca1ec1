package app.zenvario.callback;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * onError receives a return code, not an exception.
 */
public interface AntiAddictCallback {
    void onStart();
    void onResult(AntiAddictRet ret);
    void onError(int ret);
    void onCancel();
    void onExit();
}
