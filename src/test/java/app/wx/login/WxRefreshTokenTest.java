package app.wx.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a.a.a.a.module.ModuleManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WxRefreshTokenTest {

    /** Once the access token is within 30 min of expiry, auto login refreshes it with the refresh token and stores the new record. */
    @Test
    public void staleAccessTokenIsRefreshed() throws Exception {
        SdkServer server = Game.startServer();
        try {
            GameActivity game = WxSteps.startAndLogin();

            // 100 min later: the access token has under 30 min left.
            Field cached = WxUserModule.class.getDeclaredField("lastLoginRet");
            cached.setAccessible(true);
            WxUserLoginRet record = (WxUserLoginRet) cached.get(ModuleManager.getInstance().getModule("user_wx"));
            record.accessTokenExpire -= 6000;
            game.loginRet = null;
            YSDKApi.autoLogin();
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertEquals(0, game.loginRet.flag);
            long left = app.wx.user.WxUserTableModel.getLastLoginRet().accessTokenExpire - System.currentTimeMillis() / 1000;
            assertTrue(left > 30 * 60);
            assertEquals(0, YSDKApi.getLoginRecord().flag);
        } finally {
            server.stop();
        }
    }
}
