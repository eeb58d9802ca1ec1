// Stand-in for the pay SDK's request fields shared by the currency and goods requests.
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public String saveValue;
    public boolean isCanChange;
    public int gameLogo;
    public int resId;
    public byte[] resData;
    public String reserv;
    public String remark;
    public int mallType;
    public String h5Url;
    public MpInfo mpInfo = new MpInfo();
    public ExtendInfo extendInfo = new ExtendInfo();

    /** Pay channel and discount choices. */
    public static class MpInfo {
        public String payChannel;
        public String discountType;
        public String discountUrl;
        public String discoutId;
        public String drmInfo;
        public String extras;
    }

    /** How the pay page shows the amount. */
    public static class ExtendInfo {
        public String unit;
        public boolean isShowNum;
        public boolean isShowListOtherNum;
    }
}
