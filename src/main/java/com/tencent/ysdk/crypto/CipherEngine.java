package com.tencent.ysdk.crypto;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Database column cipher: AES-GCM; the text form is Base64 of a random 12-byte IV followed by
 * the sealed bytes.
 */
public class CipherEngine {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public CipherEngine(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    public String encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** The plain bytes, or null when the text was not sealed with this key (e.g. a plain value). */
    public byte[] decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (Exception e) {
            return null;
        }
    }
}
