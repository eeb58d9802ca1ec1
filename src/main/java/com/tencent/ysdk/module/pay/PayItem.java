package com.tencent.ysdk.module.pay;

/**
 * 道具信息
 */
public class PayItem {
    public String id = "";
    public String name = "";
    public String desc = "";
    public String unit = "";
    public int price = 0;
    public int num = 0;
}
