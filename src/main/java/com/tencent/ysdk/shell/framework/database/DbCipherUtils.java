/*
 * Static helpers for subclasses that move values between ContentValues, Cursor rows and an
 * encrypted column format. Plain strings are stored as written, with null or empty replaced by an
 * empty string. Encrypted strings go through one lazily built CipherEngine keyed from the device's
 * Android ID. When encryption or decryption fails or yields nothing, the value passes through
 * unchanged, so readers accept both encrypted and plain column contents.
 */
package com.tencent.ysdk.shell.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.device.info.DeviceInfo;
import com.tencent.ysdk.crypto.CipherEngine;
import com.tencent.ysdk.crypto.CipherKeyCodec;
import com.tencent.ysdk.shell.framework.YsdkFramework;

public abstract class DbCipherUtils
{
    /**
     * Shared by all subclasses and built on first use by getCipher; it stays null if construction
     * throws, so the next call tries again.
     */
    protected static CipherEngine cipher;

    protected static void putString(ContentValues values, String key, String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            values.put(key, value);
        }
        else
        {
            // Writing an empty string instead of null means readers get "" rather than null back
            // from this column.
            values.put(key, "");
        }
    }

    protected static void putInt(ContentValues values, String key, int value)
    {
        values.put(key, value);
    }

    protected static void putLong(ContentValues values, String key, long value)
    {
        values.put(key, value);
    }

    protected static void putEncryptedString(ContentValues values, String key, String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            try
            {
                // If getCipher returned null, the resulting NullPointerException is caught below
                // and the plain value is stored.
                String encrypt = getCipher().encrypt(value.getBytes());
                if (!TextUtils.isEmpty(encrypt))
                {
                    values.put(key, encrypt);
                }
                else
                {
                    values.put(key, value);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                values.put(key, value);
            }
        }
        else
        {
            values.put(key, "");
        }
    }

    protected static String getString(Cursor cursor, String columnName)
    {
        // getColumnIndex returns -1 for a column the cursor lacks, which is not a valid index
        // here, so callers must pass a selected column name.
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    protected static long getLong(Cursor cursor, String columnName)
    {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    protected static String getDecryptedString(Cursor cursor, String columnName)
    {
        String value = cursor.getString(cursor.getColumnIndex(columnName));
        return decrypt(value);
    }

    protected static String decrypt(String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            try
            {
                byte[] decryptByte = getCipher().decrypt(value);
                // A null result is handled like a failure: the stored text is returned as is,
                // which also covers values written in plain form.
                if (decryptByte == null)
                {
                    return value;
                }
                else
                {
                    return new String(decryptByte);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return value;
            }
        }
        return value;
    }

    protected static byte[] loadKeyBytes()
    {
        // Failures at either step are only logged, and the method still returns whatever array it
        // holds.
        String deviceId = "";
        try
        {
            deviceId = DeviceInfo.loadAndroidId(YsdkFramework.getInstance().getContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        byte[] keyBytes = new byte[0];
        try
        {
            keyBytes = CipherKeyCodec.decode(deviceId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return keyBytes;
    }

    protected static CipherEngine getCipher()
    {
        try
        {
            if (cipher == null)
            {
                cipher = new CipherEngine(loadKeyBytes());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return cipher;
    }
}
