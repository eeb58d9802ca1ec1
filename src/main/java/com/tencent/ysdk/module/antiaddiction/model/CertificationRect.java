package com.tencent.ysdk.module.antiaddiction.model;

/**
 * 实名认证查询结果: code 0 with isRealName and adultType, or an error code and message.
 */
public class CertificationRect {
    public int code = 0;
    public String msg = "";
    public int isRealName = 0;
    public int adultType = 0;

    public CertificationRect(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public CertificationRect(int isRealName, int adultType) {
        this.isRealName = isRealName;
        this.adultType = adultType;
    }
}
