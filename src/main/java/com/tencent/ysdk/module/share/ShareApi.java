package com.tencent.ysdk.module.share;

import app.share.ShareApiImpl;

/**
 * 分享接口入口: hands out the share implementation.
 */
public class ShareApi {
    public static IShareApi getInstance() {
        return ShareApiImpl.getInstance();
    }
}
