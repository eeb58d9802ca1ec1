/*
 * Declares what the "zenvaRio" module must provide: a login rule check over two JSON objects with
 * a callback, session start and reset, enable, test-mode and state controls, status and
 * restriction queries, listener registration and certification lookup. The manager finds an
 * implementation by an instanceof test on the registered module, so the module object itself must
 * implement this interface.
 */
package app.zenvario;

import app.zenvario.callback.AntiAddictCallback;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * Contract for the "zenvaRio" module. ZenvaRioManager forwards each call here and
 * substitutes false, -1 or nothing when no implementation is registered.
 */
public interface ZenvaRioService {
    /**
     * The manager passes all four arguments through unchanged and returns this result as is.
     */
    boolean checkLoginRules(JSONObject jsonObject, JSONObject otherJsonObject, AntiAddictCallback antiAddictCallback, boolean flag);

    void clearState();

    int getStatus();

    void handleResult(AntiAddictRet antiAddictRet, long startTime);

    boolean isRestricted();

    boolean isShowingDialog();

    boolean isTimeLimited();

    void notifyResult(int code, AntiAddictRet antiAddictRet);

    void onRegisterWindowClose();

    void queryCertification(QueryCertificationCallback queryCertificationCallback);

    void refreshState();

    void resetSession();

    void setAntiAddictListener(AntiAddictListener antiAddictListener);

    void setEnabled(boolean enabled);

    void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener antiRegisterWindowCloseListener);

    void setTestMode(boolean testMode);

    void logResponse(String text);

    void startSession();
}
