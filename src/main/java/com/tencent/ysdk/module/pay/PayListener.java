package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
