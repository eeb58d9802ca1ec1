/*
 * Computes an HMAC-SHA256 of the content with the given key and returns an empty array on failure.
 */
package app.util;

import app.log.Logger2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    public static byte[] hmacSha256(byte[] content, byte[] key)
    {
        // SecretKeySpec rejects an empty key, so null or empty keys return an empty array instead
        // of a 32-byte MAC.
        if (key == null || key.length == 0)
            return new byte[0];
        try
        {
            SecretKeySpec signingKey = new SecretKeySpec(key,
                    "HmacSHA256");
            Mac mac = Mac.getInstance(signingKey.getAlgorithm());
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(content);
            return rawHmac;
        } catch (InvalidKeyException e) {
            Logger2.e("CipherUtils", "InvalidKeyException");
        } catch (NoSuchAlgorithmException e) {
            Logger2.e("CipherUtils", "No HmacSHA256 Algorithm Exception");
        }

        return new byte[0];
    }
}
