package com.tencent.ysdk.shell.framework.storage;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over the UTF-8 query with the MD5 of the timestamp as key, sent as URL-safe Base64. Returns
 * "" when encryption fails.
 */
public class DefaultPreferenceProvider implements PreferenceProvider {

    @Override
    public String encrypt(String timestamp, String query) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(timestamp.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encrypted = cipher.doFinal(query.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
