package ysdk.internal.impl.core.lib.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import app.common.IoUtils;

/**
 * Digests as lower-case hex (also used as cache file names), and hex text back to bytes.
 */
public class CodecUtils {

    /**
     * MD5 of the UTF-8 text; "" when it cannot be computed.
     */
    public static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * MD5 of the file's content; "" when it cannot be read.
     */
    public static String fileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Hex text (two digits per byte) to bytes.
     */
    public static byte[] decode(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
