package com.tencent.ysdk.module.share.impl;

/**
 * 分享结果. retCode is SUCCESS (0) or one of the ERR_ codes below.
 */
public class ShareRet {
    public static final int SUCCESS = 0;
    public static final int ERR_WX_ERR_ERR_COMM = 1;
    public static final int ERR_WX_ERR_USER_CANCEL = 2;
    public static final int ERR_WX_ERR_SENT_FAILED = 3;
    public static final int ERR_WX_ERR_AUTH_DENIED = 4;
    public static final int ERR_WX_ERR_UNSUPPORT = 5;
    public static final int ERR_WX_ERR_UNKNOWN = 6;
    public static final int ERR_QQ_ERR_COMM = 11;
    public static final int ERR_QQ_ERR_USER_CANCEL = 12;
    public static final int ERR_BBS_ERR_COMM = 21;
    public static final int ERR_BBS_USER_CANCEL = 22;

    /** name() is sent as the share channel. */
    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeLine, BBS, QQFriendURL, QZoneURL, WXFriendURL, WXTimeLineURL
    }

    public ShareType shareType;
    public boolean isFromCap = false;
    public String extInfo = "";
    public String url = "";
    public int retCode = SUCCESS;
    public String retMsg = "";

    @Override
    public String toString() {
        return "shareType: " + shareType + ", isFromCap: " + isFromCap + ", extInfo: " + extInfo
                + ", url: " + url + ", retCode: " + retCode + ", retMsg: " + retMsg;
    }
}
