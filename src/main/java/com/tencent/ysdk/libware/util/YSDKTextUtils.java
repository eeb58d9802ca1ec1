package com.tencent.ysdk.libware.util;

public class YSDKTextUtils {
    /** True for null or "". */
    public static boolean ckIsEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
