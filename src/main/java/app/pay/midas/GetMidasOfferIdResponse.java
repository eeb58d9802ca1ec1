/*
 * Parses the offer ID reply. It reads offerid from the data object and recovers the midas key by
 * AES-decrypting a hex-encoded value with a key made from a fixed prefix plus the returned token.
 * handleResponse calls decryptMidasKey, which reads and hex-decodes the fields and then hands them
 * to aesDecrypt. Each helper logs and swallows its own exceptions and returns an empty string, so
 * callers get an empty key instead of an exception.
 */
package app.pay.midas;

import app.log.Logger2;
import app.util.SafeJSONObject;

import com.qq.taf.jce.HexUtil;
import com.tencent.ysdk.shell.framework.request.BaseResponse;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMidasOfferIdResponse extends BaseResponse {

    /**
     * Stays null if parsing fails before decryption, and is empty if decryption fails.
     */
    public String midasKey;
    public String offerId;

    public GetMidasOfferIdResponse() {
        // no ops
    }

    @Override
    public void handleResponse(SafeJSONObject rspJson) {
        try {
            // the response holds the midas key, so it is not logged
            Logger2.log("sandbox_pay", "parseJson");
            // A missing data object or offerid throws here, which skips decryption and leaves both
            // fields null.
            final JSONObject data = rspJson.getJSONObject("data");
            this.offerId = data.getString("offerid");
            // 解密
            this.midasKey = decryptMidasKey(data);
        } catch (JSONException e) {
            Logger2.log("sandbox_pay", e);
        }
    }

    public static String decryptMidasKey(JSONObject data) {
        Logger2.log("sandbox_pay", "getMidasKeyFromJson");
        // Null data gives an empty key rather than an exception.
        if (data == null) {
            return "";
        }
        try {
            final String midasKey = data.getString("midasKey");
            final String midasToken = data.getString("midasToken");
            byte[] midasKeyBytes = HexUtil.hexStr2Bytes(midasKey);
            // The key text is the prefix followed by the token. Its bytes must form a valid AES
            // key length (16, 24 or 32), otherwise cipher init throws and an empty string comes
            // back.
            String realKey = "KEY_PREFIX" + midasToken;
            return aesDecrypt(midasKeyBytes, realKey);
        } catch (Exception e) {
            Logger2.log("sandbox_pay", e);
        }
        return "";
    }

    public static String aesDecrypt(byte[] content, String aes_key) {
        try {
            SecretKeySpec aesKey = new SecretKeySpec(aes_key.getBytes(), "AES");
            // NoPadding requires the ciphertext length to be a multiple of 16 bytes, and any
            // filler bytes in the plaintext remain in the returned string.
            Cipher aesCipher = Cipher.getInstance("AES/ECB/NoPadding");
            aesCipher.init(Cipher.DECRYPT_MODE, aesKey);
            byte[] decryptedData = aesCipher.doFinal(content);
            String decryptedStr = new String(decryptedData, "utf-8");
            return decryptedStr;
        } catch (Exception e) {
            Logger2.log("sandbox_pay", e);
        }
        return "";
    }

}
