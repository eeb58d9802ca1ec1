package com.tencent.ysdk.shell.framework.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;
import android.database.MatrixCursor;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class DbCipherUtilsTest {

    @Test
    public void encryptedColumnRoundTrip() {
        Game.prepareDevice();
        YSDKApi.init(RuntimeEnvironment.getApplication(), null);

        ContentValues values = new ContentValues();
        DbCipherUtils.putEncryptedString(values, "access_token", "tok-123456");
        DbCipherUtils.putEncryptedString(values, "pf", "");
        DbCipherUtils.putString(values, "open_id", "oid-1");
        String stored = values.getAsString("access_token");
        assertFalse(stored.contains("tok-123456"));
        assertEquals("", values.getAsString("pf"));

        // the same plain text is sealed differently each time, and every sealing reads back
        ContentValues again = new ContentValues();
        DbCipherUtils.putEncryptedString(again, "access_token", "tok-123456");
        assertNotEquals(stored, again.getAsString("access_token"));

        MatrixCursor cursor = new MatrixCursor(new String[]{"access_token", "pf", "open_id", "old_token"});
        // a value stored before encryption (plain) reads back as it is
        cursor.addRow(new Object[]{stored, "", values.getAsString("open_id"), "plain-old"});
        cursor.moveToFirst();
        assertEquals("tok-123456", DbCipherUtils.getDecryptedString(cursor, "access_token"));
        assertEquals("", DbCipherUtils.getDecryptedString(cursor, "pf"));
        assertEquals("oid-1", DbCipherUtils.getString(cursor, "open_id"));
        assertEquals("plain-old", DbCipherUtils.getDecryptedString(cursor, "old_token"));

        // the sensitive-permission switch leaves the key as it is
        byte[] key = DbCipherUtils.loadKeyBytes();
        YSDKApi.setSensitivePermissionSwitchStatus(false);
        assertArrayEquals(key, DbCipherUtils.loadKeyBytes());
    }
}
