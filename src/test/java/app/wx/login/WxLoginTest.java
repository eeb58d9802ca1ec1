package app.wx.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.wx.user.WxUserTableModel;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.example.GameActivity;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.SdkServer;
import testsupport.Game;

@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    /** Chat-app login: the app answers with a code, the server trades it for tokens, the record is stored;
     *  another account of the app is another user. */
    @Test
    public void wxLoginTradesCodeAndStoresRecordAndAnotherAccountAnotherUser() throws Exception {
        SdkServer server = Game.startServer();
        try {
            WXAPIFactory.setAppInstalled(true);
            ActivityController<GameActivity> controller = Game.start();
            GameActivity game = controller.get();
            game.loginRet = null;

            game.login(ePlatform.WX);
            assertTrue(Game.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
            Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("YSDKAuthLogin", answer.getStringExtra("wx_transaction"));
            YSDKApi.handleIntent(answer);
            controller.pause().resume();

            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertEquals(ePlatform.WX.val(), game.loginRet.platform);
            assertTrue(server.requests().contains("GET /auth/wx_verify_code"));

            WxUserLoginRet stored = WxUserTableModel.getLastLoginRet();
            assertNotNull(stored);
            assertEquals(game.loginRet.open_id, stored.open_id);
            assertFalse(stored.accessToken.isEmpty());
            UserLoginRet record = YSDKApi.getLoginRecord();
            assertEquals(0, record.flag);
            assertEquals(ePlatform.WX.val(), record.platform);

            // The app wakes the game with the same account, back to the game: the stored tokens are checked.
            game.loginRet = null;
            YSDKApi.handleIntent(new Intent().putExtra("wx_callback", "onReq").putExtra("wx_errCode", 0)
                    .putExtra("wx_openId", stored.open_id));
            controller.pause().resume();
            assertTrue(Game.idleUntil(() -> game.loginRet != null));
            assertEquals(0, game.loginRet.ret);
            assertEquals(0, game.loginRet.flag);
            assertEquals(1, Game.count(server, "GET /auth/wx_verify_login"));

            // another account of the chat app signs in after a logout: the server reads it from the code
            YSDKApi.logout();
            WXAPIFactory.setAccount("wx_second");
            WxSteps.login(controller);
            assertEquals(0, game.loginRet.ret);
            assertNotEquals(stored.open_id, game.loginRet.open_id);
        } finally {
            server.stop();
        }
    }
}
