package ysdk.qq.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qq.userinfo.db.QQUserTableModel;
import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class QqLogoutTest {

    @Test
    public void logoutDropsTheQqRecordSoAutoLoginAsksForANewLogin() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = Game.start().get();
            QqSignIn.login(game);
            assertEquals(0, game.loginRet.ret);
            String openId = game.loginRet.open_id;

            YSDKApi.logout();
            Game.idle();
            assertEquals(1, YSDKApi.getLoginRecord().ret);
            assertEquals("", YSDKApi.getPf());
            QqLoginResult stored = QQUserTableModel.getLatestLoginRecord();
            assertEquals(openId, stored.open_id);
            assertEquals("", stored.accessToken);

            game.loginRet = null;
            YSDKApi.autoLogin();
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(1, game.loginRet.ret);
            assertEquals(3100, game.loginRet.flag);
            assertEquals(1, server.requests().stream().filter("GET /auth/qq_verify_login"::equals).count());
        } finally {
            server.stop();
        }
    }
}
