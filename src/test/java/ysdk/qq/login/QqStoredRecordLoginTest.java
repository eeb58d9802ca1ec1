package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqStoredRecordLoginTest {

    @Test
    public void gameStartLogsInWithTheStoredQqRecord() throws Exception {
        SdkServer server = Game.startServer();
        try {
            long now = System.currentTimeMillis() / 1000;
            QqStoredRecord.save(now + 30 * 86400, now + 6 * 86400);

            GameActivity game = Game.start().get();
            assertTrue(Game.idleUntil(() -> game.loginRet != null));

            assertEquals(0, game.loginRet.ret);
            assertEquals(ePlatform.QQ.val(), game.loginRet.platform);
            assertEquals("STORED_OPENID", game.loginRet.open_id);
            assertEquals(1, game.loginRet.getLoginType());
            assertTrue(server.requests().contains("GET /auth/qq_verify_login"));
        } finally {
            server.stop();
        }
    }
}
