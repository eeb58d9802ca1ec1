package com.tencent.ysdk.shell.framework.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.guest.db.GuestUserDao;
import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void signInIsStoredWithEncryptedColumnsAndReadBack() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            Game.loginGuest(game);
            assertEquals(0, game.loginRet.ret);
            String openId = YSDKApi.getLoginRecord().open_id;
            String pf = YSDKApi.getPf();
            assertFalse(pf.isEmpty());

            // on disk: open id plain, pf sealed
            SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    RuntimeEnvironment.getApplication().getDatabasePath("GuestUser").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor raw = db.rawQuery("SELECT open_id, pf FROM guest_user_info", null)) {
                assertEquals(1, raw.getCount());
                raw.moveToFirst();
                assertEquals(openId, raw.getString(0));
                assertNotEquals(pf, raw.getString(1));
                assertFalse(raw.getString(1).contains(pf));
            } finally {
                db.close();
            }

            // read back through QueryArgs and the decrypting getters
            assertEquals(openId, GuestUserDao.queryLatest().open_id);
            assertEquals(pf, GuestUserDao.queryLatest().pf);
            // a value stored before sealing (plain) reads back as it is
            assertEquals("plain-old", DbCipherUtils.decrypt("plain-old"));

            // the sensitive-permission switch leaves the key as it is
            byte[] key = DbCipherUtils.loadKeyBytes();
            YSDKApi.setSensitivePermissionSwitchStatus(false);
            assertArrayEquals(key, DbCipherUtils.loadKeyBytes());
        } finally {
            server.stop();
        }
    }
}
