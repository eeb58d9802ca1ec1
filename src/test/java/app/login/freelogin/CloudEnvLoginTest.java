package app.login.freelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class CloudEnvLoginTest {

    @Test
    public void inCloudEnvLoginGoesToTheCloudClientAndGuestIsRefused() throws Exception {
        CgSdk.setCloudEnvForTest(true);
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            YSDKApi.isCloudEnv(); // the first ask starts the cloud client
            assertTrue(YSDKApi.isCloudEnv());

            Game.loginGuest(game);
            assertEquals(3104, game.loginRet.flag);
            assertFalse(server.requests().contains("GET /auth/guest_verify_login"));
        } finally {
            server.stop();
            CgSdk.setCloudEnvForTest(false);
        }
    }
}
