package com.tencent.ysdk.codec;

public class CipherKeyCodec {
    /** Tag of the SDK's native library; no native library comes with this build, so it is empty. */
    public static String getSoTag() {
        return "";
    }
}
