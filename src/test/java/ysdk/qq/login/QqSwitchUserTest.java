package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqSwitchUserTest {

    @Test
    public void switchUserLogsInAgainWithLocalRecordAndRefusesWithoutLaunchRecord() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            QqSignIn.login(game);
            String openId = game.loginRet.open_id;

            Recorder recorder = new Recorder();
            YSDKApi.setUserListener(recorder);
            assertTrue(YSDKApi.switchUser(false));
            assertTrue(Game.idleUntil(() -> recorder.login != null));
            assertEquals(0, recorder.login.ret);
            assertEquals(openId, recorder.login.open_id);
            assertEquals(1, recorder.login.getLoginType());
            assertEquals(2, server.requests().stream().filter("GET /auth/qq_verify_login"::equals).count());

            // No launch by another app: nothing to switch to.
            recorder.login = null;
            assertTrue(YSDKApi.switchUser(true));
            assertTrue(Game.idleUntil(() -> recorder.login != null));
            assertEquals(1, recorder.login.ret);
            assertEquals(3100, recorder.login.flag);
        } finally {
            server.stop();
        }
    }
}
