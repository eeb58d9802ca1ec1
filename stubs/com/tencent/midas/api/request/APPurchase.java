// Stand-in for the pay SDK's purchase receipt.
package com.tencent.midas.api.request;

public class APPurchase {
    public String mSku;
    public String mOriginalJson;
    public String mSignature;
}
