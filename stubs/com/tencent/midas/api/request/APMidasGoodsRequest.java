// Stand-in for the pay SDK's goods request.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String goodsTokenUrl;
    public String prodcutId;
    public String developerPayload;
    public boolean mIsReceiptMode;

    public void setUnit(String unit) {
        extendInfo.unit = unit;
    }

    public void setShowNum(boolean showNum) {
        extendInfo.isShowNum = showNum;
    }

    public void setPayChannel(String payChannel) {
        mpInfo.payChannel = payChannel;
    }
}
