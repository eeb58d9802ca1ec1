// Stand-in for the pay SDK's entry point. Billing is not rebuilt here: every launchPay answers
// "cancelled, not paid" through the caller's callback, unless a test sets another answer with
// setResultForTest.
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

public class APMidasPayAPI {
    private static String env = "release";
    private static boolean logEnable;
    private static Class<?> logCallback;
    private static APMidasBaseRequest initRequest;
    private static APMidasResponse resultForTest;

    /** For tests only: the answer given to each following launchPay; null restores "cancelled". */
    public static void setResultForTest(APMidasResponse response) {
        resultForTest = response;
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        initRequest = request;
    }

    public static String getMidasPluginVersion() {
        return "stand-in";
    }

    public static void setEnv(String newEnv) {
        env = newEnv;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setLogCallback(Class<?> callbackClass) {
        logCallback = callbackClass;
    }

    public static void launchPay(Activity activity, APMidasGameRequest request, IAPMidasPayCallBack callBack) {
        answer(callBack);
    }

    public static void launchPay(Activity activity, APMidasGoodsRequest request, IAPMidasPayCallBack callBack) {
        answer(callBack);
    }

    private static void answer(IAPMidasPayCallBack callBack) {
        APMidasResponse response = resultForTest;
        if (response == null) {
            response = new APMidasResponse();
            response.setResultCode(2);
            response.setResultMsg("pay cancelled");
            response.setPayState(-1);
        }
        callBack.MidasPayCallBack(response);
    }
}
