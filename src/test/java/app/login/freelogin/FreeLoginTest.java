package app.login.freelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class FreeLoginTest {

    @Test
    public void launchInfoFromTheCloudHostLogsTheGameIn() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            FreeLoginUserManager free = (FreeLoginUserManager) YSDKApi.getFreeLoginUserApiInstance();
            // Without a host user the server refuses: the game gets a failure flag.
            game.loginRet = null;
            free.setLoginInfo("{\"hostAppid\":\"1000001\",\"hostUserToken\":\"htk\",\"hostUserType\":1,"
                    + "\"cloudUserID\":\"CLOUD_USER\",\"cloudToken\":\"ctk\",\"cloudPayToken\":\"cptk\",\"loginChannel\":1,"
                    + "\"loginMode\":1}");
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(-1, game.loginRet.ret);
            assertEquals(3104, game.loginRet.flag);

            game.loginRet = null;
            free.setLoginInfo(
                    "{\"hostAppid\":\"1000001\",\"hostUserID\":\"HOST_USER\",\"hostUserToken\":\"htk\",\"hostUserType\":1,"
                    + "\"cloudUserID\":\"CLOUD_USER\",\"cloudToken\":\"ctk\",\"cloudPayToken\":\"cptk\",\"loginChannel\":1,"
                    + "\"loginMode\":1}");
            assertTrue(Game.idleUntil(() -> game.loginRet != null));

            assertEquals(0, game.loginRet.ret);
            assertTrue(server.requests().contains("POST /cmd/CloudCheckLoginV2"));
            UserLoginRet record = YSDKApi.getLoginRecord();
            assertEquals(game.loginRet.open_id, record.open_id);
            assertTrue(record.pf.startsWith("yybcloudgame-"));
        } finally {
            server.stop();
        }
    }
}
