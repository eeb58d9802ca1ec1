package ysdk.cg.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.freelogin.FreeLoginUserManager;

import com.tencent.ysdk.example.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class CloudLaunchLoginTest {

    @Test
    public void launchInfoOfModeOneLogsTheCloudUserIn() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            game.loginRet = null;
            FreeLoginUserManager.getInstance().setLoginInfo(new JSONObject().put("hostAppid", "1000001")
                    .put("hostUserID", "HOST1").put("cloudUserID", "CLOUD1").put("cloudToken", "CT1")
                    .put("cloudPayToken", "PT1").put("loginChannel", 0).put("loginMode", 1).toString());
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertEquals("CLOUD1", game.loginRet.open_id);
            assertTrue(server.requests().contains("POST /cmd/CloudCheckLoginV2"));
        } finally {
            server.stop();
        }
    }
}
