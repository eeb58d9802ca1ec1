package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqExpiredRecordTest {

    @Test
    public void storedRecordWithExpiringPayTokenAsksTheUserToLogInAgain() throws Exception {
        SdkServer server = Game.startServer();
        try {
            long now = System.currentTimeMillis() / 1000;
            // Access token good for a month, pay token inside its 12-hour margin.
            QqStoredRecord.save(now + 30 * 86400, now + 3600);

            GameActivity game = Game.start().get();
            assertTrue(Game.idleUntil(() -> game.loginRet != null));

            assertEquals(1, game.loginRet.ret);
            assertEquals(3100, game.loginRet.flag);
            assertFalse(server.requests().contains("GET /auth/qq_verify_login"));
        } finally {
            server.stop();
        }
    }
}
