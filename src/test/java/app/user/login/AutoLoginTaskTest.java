package app.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.SdkServer;
import testsupport.Game;
import ysdk.qq.login.QqSignIn;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTaskTest {

    @Test
    public void qqLoginIsVerifiedAgainInTheBackgroundEachInterval() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            QqSignIn.login(game);
            assertEquals(0, game.loginRet.ret);
            assertEquals(1, count(server));
            game.loginRet = null;

            // YSDK_LOGIN_INTERVAL=30 ticks of one minute each.
            for (int minute = 0; minute < 31 && count(server) < 2; minute++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
                Thread.sleep(50);
            }
            assertTrue(Game.idleUntil(() -> count(server) >= 2));
            Game.idle();
            assertNull(game.loginRet); // a silent re-verification: no callback to the game
        } finally {
            server.stop();
        }
    }

    private static long count(SdkServer server) {
        return server.requests().stream().filter("GET /auth/qq_verify_login"::equals).count();
    }
}
