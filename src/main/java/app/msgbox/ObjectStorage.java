/*
 * Stores serializable objects in a private SharedPreferences file. saveObject serializes with
 * ObjectOutputStream, hex-encodes the bytes and commits them under the key, and loadObject
 * reverses those steps. Both are synchronized on the class, so a save and a load never interleave.
 * An IOException while saving is logged and the value dropped; loading returns null on any
 * exception.
 */
package app.msgbox;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.log.Logger2;

public class ObjectStorage {
    private static String PREFS_NAME = "OBJECT_STORAGE_SP";

    public static synchronized void saveObject(String key, Object object) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor edit = prefs.edit();
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            new ObjectOutputStream(bao).writeObject(object);
            edit.putString(key, bytesToHex(bao.toByteArray()));
            // commit writes synchronously, so a load right after this call sees the value.
            edit.commit();
        } catch (IOException e) {
            Logger2.log("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }
    }

    public static synchronized Object loadObject(String str) {
        try {
            SharedPreferences prefs = getPrefs();
            if (prefs == null) {
                return null;
            }
            if (!prefs.contains(str)) {
                return null;
            }
            String hex = prefs.getString(str, "");
            if (TextUtils.isEmpty(hex)) {
                return null;
            }
            // Malformed hex makes hexToBytes return null, building the stream then throws, and the
            // catch below turns that into null like any other read or class failure.
            return new ObjectInputStream(new ByteArrayInputStream(hexToBytes(hex))).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    private static synchronized SharedPreferences getPrefs() {
        try {
            // Mode 0 is private to the app. If the framework context can't be obtained, the error
            // is logged and null tells callers to skip the operation.
            return com.tencent.ysdk.shell.framework.YsdkFramework.getInstance().getContext().getSharedPreferences(PREFS_NAME, 0);
        } catch (Exception e) {
            Logger2.log("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
            return null;
        }
    }

    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 makes the byte unsigned: -1 becomes 255, giving "FF", and 5 gives
            // "5", padded to "05" below, so every byte takes exactly two characters.
            String thisOne = String.valueOf(Integer.toHexString(bytes[i] & 255));
            if (thisOne.length() < 2) {
                buffer.append(0);
            }
            buffer.append(thisOne.toUpperCase());
        }
        return buffer.toString();
    }

    static byte[] hexToBytes(String stringIn) {
        // Upper-casing lets lowercase input decode. An odd length can't split into pairs, so it
        // returns null.
        String str = stringIn.toUpperCase().trim();
        if (str.length() % 2 != 0) {
            return null;
        }
        byte[] parsed = new byte[str.length() / 2];
        // each pair of hex characters forms one byte
        for (int i = 0; i < str.length(); i = i + 1) {
            Integer h = hexDigitHigh(str.charAt(i));
            if (h == null) {
                return null;
            }
            // The pre-increment consumes the pair's second character, and the loop's own increment
            // then moves to the next pair. For "A1": at i=0 the high digit is 160, i becomes 1
            // with low digit 1, and index 1/2 = 0 stores 161, cast to byte -95.
            Integer lo = hexDigitLow(str.charAt(++i));
            if (lo == null) {
                return null;
            }
            parsed[i / 2] = (byte) (h.intValue() + lo.intValue());
        }
        return parsed;
    }

    private static Integer hexDigitLow(char lo) {
        if (lo >= '0' && lo <= '9') {
            return Integer.valueOf(lo - '0');
        }
        if (lo >= 'A' && lo <= 'F') {
            return Integer.valueOf((lo - 'A') + 10);
        }
        return null;
    }

    /**
     * Returns the digit already multiplied by 16 so it can be added to the low digit; null marks
     * any character outside 0-9 and A-F.
     */
    private static Integer hexDigitHigh(char hi) {
        if (hi >= '0' && hi <= '9') {
            return Integer.valueOf((hi - '0') * 16);
        }
        if (hi >= 'A' && hi <= 'F') {
            return Integer.valueOf(((hi - 'A') + 10) * 16);
        }
        return null;
    }
}
