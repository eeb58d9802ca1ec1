package app.wx.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WxAutoLoginTest {

    /** Auto login verifies the stored chat-app record with the server. */
    @Test
    public void autoLoginVerifiesStoredRecord() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = WxSteps.startAndLogin();
            String openId = game.loginRet.open_id;

            game.loginRet = null;
            YSDKApi.autoLogin();
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertEquals(ePlatform.WX.val(), game.loginRet.platform);
            assertEquals(openId, game.loginRet.open_id);
            assertTrue(server.requests().contains("GET /auth/wx_verify_login"));
        } finally {
            server.stop();
        }
    }
}
