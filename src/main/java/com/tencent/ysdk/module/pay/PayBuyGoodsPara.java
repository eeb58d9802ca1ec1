package com.tencent.ysdk.module.pay;

/**
 * 道具购买参数
 */
public class PayBuyGoodsPara {
    public String zoneId = "";
    public String prodcutId = "";
    public String goodsTokenUrl = "";
    public int tokenType = 0;
    public int mallType = 0;
    public String unit = "";
    public boolean isShowNum = false;
    public boolean isCanChange = false;
    public String payChannel = "";
    public String reserv = "";
    public int gameLogo = 0;
    public byte[] resData = null;
    public String ysdkExt = "";
}
