// Stand-in for the pay SDK's result callback (implemented by the caller).
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
