package com.tencent.ysdk.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes the key of the database column cipher from a device value.
 */
public class CipherKeyCodec {
    /** The SHA-256 of the value (32 bytes). */
    public static byte[] decode(String value) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
    }
}
