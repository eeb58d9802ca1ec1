package com.tencent.ysdk.shell.framework.request;

import ysdk.internal.impl.core.lib.codec.CodecUtils;

/**
 * Builds the "sig" request parameter: the MD5 (hex) of timestamp, appid, openid and version.
 */
public class SignUtil {

    public static String sign(String timestamp, String appId, String openid, String version) {
        return CodecUtils.md5(timestamp + appId + openid + version);
    }
}
