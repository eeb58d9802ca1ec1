package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.tauth.AuthActivity;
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
public class QqLoginTest {

    @Test
    public void qqLoginThroughConnectAppGivesRecordPfAndPfKeyAndAnotherAccountAnotherUser() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            QqSignIn.login(game);

            assertNotNull(game.loginRet);
            assertEquals(0, game.loginRet.ret);
            assertEquals(ePlatform.QQ.val(), game.loginRet.platform);
            assertTrue(server.requests().contains("GET /auth/qq_verify_login"));

            UserLoginRet record = new UserLoginRet();
            assertEquals(ePlatform.QQ.val(), YSDKApi.getLoginRecord(record));
            assertEquals(game.loginRet.open_id, record.open_id);
            assertTrue(record.getAccessToken().length() > 0);
            assertEquals(record.pf, YSDKApi.getPf());
            assertEquals(record.pf_key, YSDKApi.getPfKey());
            assertTrue(YSDKApi.getPf().length() > 0);
            assertEquals("00000000", YSDKApi.getRegisterChannelId());

            // another account of the QQ app signs in after a logout
            YSDKApi.logout();
            AuthActivity.setAccount("qq_second");
            QqSignIn.login(game);
            assertEquals(0, game.loginRet.ret);
            assertNotEquals(record.open_id, game.loginRet.open_id);
        } finally {
            server.stop();
        }
    }
}
