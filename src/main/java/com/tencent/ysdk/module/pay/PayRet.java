package com.tencent.ysdk.module.pay;

/**
 * 支付结果
 */
public class PayRet {
    public int ret = 0;
    public int flag = 0;
    public String msg = "";
    public int platform = 0;
    public int payState = 0;
    public int payChannel = 0;
    public int realSaveNum = 0;
    public int provideState = 0;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public String ysdkExtInfo = "";

    @Override
    public String toString() {
        return "ret: " + ret + "\n"
                + "flag: " + flag + "\n"
                + "msg: " + msg + "\n"
                + "platform: " + platform + "\n"
                + "payState: " + payState + "\n"
                + "payChannel: " + payChannel + "\n"
                + "realSaveNum: " + realSaveNum + "\n"
                + "provideState: " + provideState + "\n"
                + "extendInfo: " + extendInfo + "\n"
                + "payReserve1: " + payReserve1 + "\n"
                + "payReserve2: " + payReserve2 + "\n"
                + "payReserve3: " + payReserve3 + "\n"
                + "ysdkExtInfo: " + ysdkExtInfo + "\n";
    }
}
